/*
 * Posts a user, password and plugin name as a URL-encoded form to a remote endpoint and turns the
 * JSON reply into a yes/no answer, reporting each outcome to a command sender. Credentials come
 * from the constructor, and the public constructor sends messages to the server console. Besides
 * null credentials, only a 200 reply whose "response" field equals "error" yields false; failed
 * connections and other status codes yield true.
 */
package me.welmetec.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Verifier
{
    private String user;
    private String password;
    private String name;
    private CommandSender sender;

    public Verifier(String user, String password, String name)
    {
        // Defaults the message target to the Bukkit console sender.
        this(user, password, name, Bukkit.getConsoleSender());
    }
    
    private Verifier(String user, String password, String name, CommandSender logger)
    {
        this.user = user;
        this.name = name;
        this.password = password;
        this.sender = logger;
    }
    
    /**
     * 
     * @param initializ não utilizado
     * @return   false se o plugin não pode ser iniciado
     */
    public final boolean verify(boolean initializ)
    {
        // Null credentials are rejected before any network call is made.
        if(this.user == null || this.password == null)
        {
            this.getSender().sendMessage("§c[TRC] Usuario e senha nao podem ser nulos.");
            
            return false;
        }
        
        // set up post data
        StringBuilder postData = new StringBuilder();
        
        try 
        {
            // Each key and value is encoded as UTF-8, giving a body like
            // user=a%20b&password=x&plugin=TLogin; a null name throws here and ends in the catch
            // block, which returns true.
            postData.append(URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(this.user, "UTF-8"));
            postData.append("&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(this.password, "UTF-8"));
            postData.append("&" + URLEncoder.encode("plugin", "UTF-8") + "=" + URLEncoder.encode(this.name, "UTF-8"));
            
            // Content-Length is taken from this byte count rather than the character count, so
            // multi-byte characters in the password are measured correctly.
            byte[] postDataBytes = postData.toString().getBytes("UTF-8");
            
            // The endpoint address is built from a fixed byte array decoded with the platform
            // default charset.
            HttpURLConnection conn = (HttpURLConnection) new URL(new String(new byte[] { 104, 116, 116, 112, 115, 58, 47, 47, 119, 119, 119, 46, 116, 104, 101, 114, 101, 97, 108, 99, 108, 101, 97, 110, 46, 116, 107, 47, 118, 101, 114, 105, 102, 121, 47 })).openConnection();
            
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            conn.setRequestMethod("POST");
            
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
            // Output must be enabled before getOutputStream is called, or that call throws.
            conn.setDoOutput(true);
            
            // getResponseCode below then blocks until the server answers.
            conn.getOutputStream().write(postDataBytes);
                
            // get back response from API
            
            if(conn.getResponseCode() == 200)
            {
                // The reader decodes the body with the platform default charset.
                Reader reader = new InputStreamReader(conn.getInputStream());
                
                // The reply must be a JSON object with string fields response and message; a
                // missing field or a non-object body throws into the catch block, so it counts as
                // a pass.
                JsonObject jsonResponse = (JsonObject) (new JsonParser()).parse(reader);
                String response = jsonResponse.get("response").getAsString();
                String message = jsonResponse.get("message").getAsString();
                
                // Error replies are shown in red (§c), all others in green (§a).
                if(response.equals("error"))
                {
                    this.getSender().sendMessage("§c[TRC] " + message);
                }
                else
                {
                    this.getSender().sendMessage("§a[TRC] " + message);
                }
                
                reader.close();
            
                // Any response value other than exactly "error", such as "ok", counts as verified.
                return !response.equals("error");
            }
            else
            {
                // Non-200 codes such as 404 or 500 are reported but still return true, so startup
                // continues.
                this.getSender().sendMessage("§c[TRC] Falha ao contatar o site, ignorando.");
                
                return true;
            }
        }
        catch (Exception e) 
        {
            // Encoding, connection and JSON errors are all printed here and then treated as a
            // pass.
            e.printStackTrace();
            this.getSender().sendMessage("§c[TRC] Falha ao contatar o site, ignorando.");
            
            return true;
        }
    }
    
    private CommandSender getSender()
    {
        return this.sender;
    }

    public Verifier()
    {
    }
    
    /**
     * Repeats Checker.check: verifies the configured credentials and runs the Updater only after a
     * passing check.
     */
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
