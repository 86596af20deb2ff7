package me.welmetec.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public final class Updater
{
    public static enum Result
    {
        PLUGIN_NOT_FOUND,
        UP_TO_DATE,
        NEED_UPDATE,
        FAIL;
    }
    
    private String pluginName;
    private String version;
    private CommandSender sender;
    public static String latestVersion = "";
    
    public Updater(String name, String version)
    {
        this(name, version, Bukkit.getConsoleSender());
    }
    
    private Updater(String name, String version, CommandSender sender)
    {
        this.pluginName = name;
        this.version = version;
        this.sender = sender;
    }
    
    public final void run()
    {
        Result response = Result.FAIL;
        String newVersion = this.version;
        
        HttpURLConnection conn = null;
        
        this.getSender().sendMessage("§a[TRCUpdater] Procurando updates para " + this.pluginName + "..");
        
        try
        {
            conn = (HttpURLConnection) (new URL(new String(new byte[]{104, 116, 116, 112, 115, 58, 47, 47, 119, 119, 119, 46, 116, 104, 101, 114, 101, 97, 108, 99, 108, 101, 97, 110, 46, 116, 107, 47, 97, 112, 105, 47}))).openConnection();
            
            byte[] postDataBytes = (URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(this.pluginName, "UTF-8")).getBytes("UTF-8");
            
            conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is taken from the same encoded bytes written below, so header and body
            // agree.
            conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
            conn.setDoOutput(true);
            // Headers and method are all set before this call, since the connection is opened when
            // the output stream is requested.
            conn.getOutputStream().write(postDataBytes);
            
            if(conn.getResponseCode() == 200)
            {
                InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");

                JsonParser prs = new JsonParser();
                
                JsonObject jsonResponse = (JsonObject) prs.parse(reader);
                
                String status = jsonResponse.get("response").getAsString();
                String message = jsonResponse.get("message").getAsString();
                
                // Dots are stripped and the digits compared as one integer, so "1.2.3" becomes
                // 123; a non-numeric version throws and is reported as FAIL.
                int oldVer = Integer.parseInt(this.version.replaceAll("\\.", ""));
                
                // the message is only parsed as a version when the response is not an error
                if(!status.equals("error") && oldVer < Integer.parseInt(message.replaceAll("\\.", "")))
                {
                    newVersion = message;
                    response = Result.NEED_UPDATE;
                }
                else if(message.contains("não encontrado"))
                {
                    response = Result.PLUGIN_NOT_FOUND;
                }
                else
                {
                    response = Result.UP_TO_DATE;
                }
            }
            else
            {
                response = Result.FAIL;
            }
        }
        catch (Exception e)
        {
            response = Result.FAIL;
        }
        finally
        {
            if(conn != null)
            {
                try
                {
                    conn.disconnect();
                }
                catch(Exception e)
                {
                }
            }
        }
        
        switch(response)
        {
            case NEED_UPDATE:
            {
                this.getSender().sendMessage("§2[TRCUpdater] Um update foi encontrado, voce esta usando a " + this.version + " e a mais recente e " + newVersion);
                
                // Only set on NEED_UPDATE; otherwise it keeps its previous value, initially empty.
                Updater.latestVersion = newVersion;
            }
            break;
            
            case UP_TO_DATE:
            {
                this.getSender().sendMessage("§e[TRCUpdater] O plugin ja esta na sua ultima versao");
            }
            break;
            
            case PLUGIN_NOT_FOUND:
            {
                this.getSender().sendMessage("§c[TRCUpdater] Plugin nao encontrado. seria ele removido?");
            }
            break;
            
            case FAIL:
            {
                this.getSender().sendMessage("§c[TRCUpdater] Nao e possivel contatar o site.");
            }
            break;
        }
    }
    
    private CommandSender getSender()
    {
        return this.sender;
    }
}
