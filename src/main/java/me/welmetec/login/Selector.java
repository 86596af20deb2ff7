/*
 * Returns one preferred Joinable entry chosen by the implementing class.
 */
package me.welmetec.login;

public interface Selector<T extends Joinable>
{
    T selectBest();
}
