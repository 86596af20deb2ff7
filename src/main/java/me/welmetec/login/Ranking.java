package me.welmetec.login;

public final class Ranking<T extends Joinable & Countable> extends AbstractRegistry<T>
{
    @Override
    public final T selectBest()
    {
        T best = null;
        
        if(list == null || list.isEmpty())
        {
            // Null when the list is null or empty, and also when no item has space.
            return best;
        }
        
        for(T item : list)
        {
            // Items without space are never chosen, even when they are the only ones.
            if(!item.hasSpace())
            {                
                continue;
            }
            
            if(best == null)
            {
                best = item;
            }
            else
            {
                // Strict comparison, so on equal counts the earlier item is kept.
                if(best.getOnline() < item.getOnline())
                {
                    best = item;
                }
            }
        }
        
        return best;
    }
    
    @Override
    public final int getTotalOnline() 
    {
        int total = 0;
        
        for(T item : list)
        {
            total += item.getOnline(); 
        }
        
        return total;
    }
}
