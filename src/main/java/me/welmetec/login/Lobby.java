/*
 * Reads proxy lobby servers from the config and moves players to one of them. setupLobbies parses
 * each "host:port, name" entry, pings it and registers it with a shared LobbySelector. It then
 * starts an async task that re-pings every lobby each second. redirect asks the selector for the
 * least-filled lobby with room and sends the BungeeCord Connect message for it. Player counts come
 * from each lobby's ServerPinger.
 */
package me.welmetec.login;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public final class Lobby implements Joinable, Countable {
    private static Map<Integer, Lobby> lobbiesById;
    private static LobbySelector<Lobby> selector;
    private String host;
    private String portString;
    private String serverName;
    private ServerPinger status;

    /**
     * Expects exactly ", " between address and name. For example, "host:25566, lobby1" gives host
     * "host", port "25566" and server name "lobby1". A missing part or a non-numeric port throws,
     * and setupLobbies logs and skips that entry.
     */
    private Lobby(final String serialized) {
        this.host = serialized.split(", ")[0].split(":")[0];
        this.portString = serialized.split(", ")[0].split(":")[1];
        this.serverName = serialized.split(", ")[1];
        this.status = new ServerPinger(this.host, Integer.parseInt(this.portString), 1000);
        try {
            this.status.ping();
        }
        catch (Exception ex) {
            // an unreachable server is retried by the repeating refresh task
        }
    }

    private void refresh() throws IOException {
        this.status.ping();
    }

    private void sendToServer(final Player player) {
        final ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(this.serverName);
        player.sendPluginMessage(Login.getInstance(), "BungeeCord", out.toByteArray());
    }

    private boolean connected() {
        // Compares "ip:port" strings, so the configured host must be written exactly as the server
        // reports its bind address.
        return (Bukkit.getIp() + ":" + Bukkit.getPort()).equals(this.host + ":" + this.portString);
    }

    private int getOnlinePlayers() {
        return this.status.getOnline();
    }

    private int getMaxPlayers() {
        return this.status.getMax();
    }

    private ServerPinger getServer() {
        return this.status;
    }

    private String getServerName() {
        return this.serverName;
    }

    private boolean isFull() {
        return this.status.getOnline() >= this.status.getMax();
    }

    @Override
    public final int getOnline() {
        return this.status.getOnline();
    }

    @Override
    public final int getCapacity() {
        return this.status.getMax();
    }

    @Override
    public final boolean hasSpace() {
        // Complement of isFull: with 20 online and a maximum of 20 there is no space.
        return this.status.getOnline() < this.status.getMax();
    }

    public static void setupLobbies() {
        final FileConfiguration config = Login.getInstance().getConfig();
        if (config.getBoolean("lobbies.redirect")) {
            // Ids start at 10 and advance only after an entry is both created and registered.
            int id = 10;
            for (final String serialized : config.getStringList("lobbies.servers")) {
                try {
                    Lobby.lobbiesById.put(id, new Lobby(serialized));
                    Lobby.selector.register(Lobby.lobbiesById.get(id).serverName, Lobby.lobbiesById.get(id));
                    ++id;
                }
                catch (Exception e) {
                    Login.LOGGER.log(Level.WARNING, "Falha ao criar Lobby pela String \"" + serialized + "\"", e);
                }
            }
            // Re-pings every lobby each 20 ticks off the main thread. Failures are caught per
            // lobby, so one unreachable server does not stop the rest from refreshing.
            Bukkit.getScheduler().runTaskTimerAsynchronously(Login.getInstance(), () -> Lobby.lobbiesById.values().forEach(lobby -> {
                try {
                    lobby.refresh();
                }
                catch (Exception ex) {}
            }), 0L, 20L);
        }
    }

    public static void redirect(final Player player) {
        final Lobby lobby;
        // Nothing is sent when no registered lobby has space.
        if ((lobby = Lobby.selector.selectBest()) != null) {
            // The BungeeCord Connect subchannel takes the server name as the proxy knows it, so
            // serverName must match the proxy's server list.
            final ByteArrayDataOutput output = ByteStreams.newDataOutput();
            output.writeUTF("Connect");
            output.writeUTF(lobby.serverName);
            player.sendPluginMessage(Login.getInstance(), "BungeeCord", output.toByteArray());
        }
    }

    public static boolean isRedirectEnabled() {
        return Login.getInstance().getConfig().getBoolean("lobbies.redirect");
    }

    static {
        Lobby.lobbiesById = new HashMap<Integer, Lobby>();
        Lobby.selector = new LobbySelector<Lobby>();
    }
}
