package me.welmetec.login;

public final class Ranking<T extends t & u> extends r<T>
{
    @Override
    public final T final_()
    {
        T best = null;
        
        if(co == null || co.isEmpty())
        {
            return best;
        }
        
        T item;
        
        for(t entry : co)
        {
            item = (T) entry;
            
            if(!item.void_())
            {                
                continue;
            }
            
            if(best == null)
            {
                best = item;
            }
            else
            {
                if(best.long_() < item.long_())
                {
                    best = item;
                }
            }
        }
        
        return best;
    }
    
    @Override
    public final int const_() 
    {
        int total = 0;
        
        for(T item : co)
        {
            total += item.long_(); 
        }
        
        return total;
    }
}
