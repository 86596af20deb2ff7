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
        final ByteArrayDataOutput out;
        (out = ByteStreams.newDataOutput()).writeUTF("Connect");
        out.writeUTF(this.serverName);
        player.sendPluginMessage(Login.getInstance(), "BungeeCord", out.toByteArray());
    }

    private boolean connected() {
        return new StringBuilder(String.valueOf(Bukkit.getIp())).append(":").append(Bukkit.getPort()).toString().equals(new StringBuilder(String.valueOf(this.host)).append(":").append(this.portString).toString());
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
        return this.status.getOnline() < this.status.getMax();
    }

    public static void setupLobbies() {
        final FileConfiguration config;
        final boolean redirect;
        if (redirect = (config = Login.getInstance().getConfig()).getBoolean("lobbies.redirect")) {
            int id = 10;
            for (final String serialized : config.getStringList("lobbies.servers")) {
                try {
                    Lobby.lobbiesById.put(id, new Lobby(serialized));
                    final Lobby lobby;
                    Lobby.selector.register((lobby = Lobby.lobbiesById.get(id)).serverName, Lobby.lobbiesById.get(id));
                    ++id;
                }
                catch (Exception e) {
                    Login.LOGGER.log(Level.WARNING, new StringBuilder("Falha ao criar Lobby pela String \"").append(serialized).append("\"").toString(), e);
                }
            }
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
        if ((lobby = Lobby.selector.selectBest()) != null) {
            final Player player2 = player;
            final Lobby lobby2 = lobby;
            final ByteArrayDataOutput output;
            (output = ByteStreams.newDataOutput()).writeUTF("Connect");
            output.writeUTF(lobby2.serverName);
            player2.sendPluginMessage(Login.getInstance(), "BungeeCord", output.toByteArray());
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
