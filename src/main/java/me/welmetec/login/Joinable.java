/*
 * Lets a caller ask whether an object still has space left.
 */
package me.welmetec.login;

public interface Joinable {
    boolean hasSpace();
}
