/*
 * Reports a current online count together with a capacity.
 */
package me.welmetec.login;

public interface Countable
{
    int getOnline();
    
    int getCapacity();
}
