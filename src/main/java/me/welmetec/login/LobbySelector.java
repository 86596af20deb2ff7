/*
 * Chooses which registered entry to join and totals online counts over the list kept by
 * AbstractRegistry.
 */
package me.welmetec.login;

public final class LobbySelector<T extends Joinable & Countable> extends AbstractRegistry<T>
{
    @Override
    public final T selectBest() {
        T obj = null;
        if (this.list != null && !this.list.isEmpty()) {
            for (final T item : this.list) {
                if (item.hasSpace()) {
                    if (obj == null) {
                        obj = item;
                    }
                    else {
                        // Keeps the emptiest entry that has space. Equal counts replace the
                        // current pick, so with online counts 5, 3, 3 the last 3 wins. The result
                        // is null when none has space.
                        if (obj.getOnline() < item.getOnline()) {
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
            total += item.getOnline();
        }
        return total;
    }
}
