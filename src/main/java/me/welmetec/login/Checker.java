/*
 * Loads the configured username and password, verifies them remotely for TLogin, and returns false
 * without updating when that fails; otherwise it runs the updater and returns true.
 */
package me.welmetec.login;

public final class Checker
{
    public static boolean check()
    {
        String user = Login.getInstance().getConfig().getString("username");
        String password = Login.getInstance().getConfig().getString("password");
        
        Verifier verifier = new Verifier(user, password, "TLogin");
        
        boolean result = verifier.verify(false);
        
        if(!result)
        {
            return false;
        }

        (new Updater("TLogin", "1.1")).run();
        
        return true;
    } 
}
