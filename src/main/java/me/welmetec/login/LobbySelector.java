package me.welmetec.login;

public final class LobbySelector<T extends Joinable & Countable> extends AbstractRegistry<T>
{
    @Override
    public final T selectBest() {
        T obj = null;
        if (this.list != null && !this.list.isEmpty()) {
            for (final Joinable joinable : this.list) {
                T item;
                if ((item = (T)joinable).hasSpace()) {
                    if (obj == null) {
                        obj = item;
                    }
                    else {
                        if (((Countable)obj).getOnline() < ((Countable)item).getOnline()) {
                            continue;
                        }
                        obj = item;
                    }
                }
            }
        }
        return obj;
    }
    
    @Override
    public final int getTotalOnline() {
        int total = 0;
        for (final T item : this.list) {
            total += ((Countable)item).getOnline();
        }
        return total;
    }
}
