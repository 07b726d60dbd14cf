/*
 * Drives the OreNotifier plugin end to end. Each test lays out a temporary server folder, may
 * write a config.yml whose update check and webhook point at a local WebStandIn, starts a
 * ConsoleServer on that folder, and types console lines such as join, as, tab, tp and break. The
 * helpers start and run share one output buffer and clear it before acting, so each returns only
 * what that step printed. A lead of "Name <- " marks what that player was sent. A second start on
 * the same folder acts as a restart that rereads config.yml and userdata.yml.
 */
package one.crafters.orenotifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import one.crafters.orenotifier.utils.UserPreferences;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;
import standin.WebStandIn;

/**
 * Runs the plugin in the stand-in server, as the server loads it, through the console's lines.
 */
class OreNotifierTest {

    /**
     * Read from the plugin.yml on the test class path, so the expected version strings follow
     * whatever version the build declares.
     */
    private static final String VERSION = new PluginDescriptionFile(OreNotifierTest.class.getResourceAsStream("/plugin.yml")).getVersion();
    /**
     * Printed when /orenotifier returns false because the sub-command is missing or unknown: bare
     * to the console, and behind "Name <- " to a player.
     */
    private static final String USAGE = "/orenotifier <reload|toggle|version>\n";

    /**
     * Each test gets a fresh folder, so a test that skips configure starts with no config.yml and
     * the plugin writes its default one.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;
    private WebStandIn web;

    /** Writes a config.yml pointing the update check and the webhook at a web stand-in that publishes the version. */
    private void configure(String version, String extraLines) throws IOException {
        // The port is read back from web below, so both URLs reach this same server, which
        // publishes the given version and keeps each webhook body in received.
        web = new WebStandIn(0, version);
        Path config = folder.toPath().resolve("plugins/OreNotifier/config.yml");
        Files.createDirectories(config.getParent());
        // update-url ends at "resource=" because UpdateChecker appends its resource id straight to
        // this text. extraLines come after both keys, and a test that repeats webhook there
        // expects the later value to win.
        Files.writeString(config, "update-url: http://localhost:" + web.getPort() + "/update?resource=\n"
                + "webhook: http://localhost:" + web.getPort() + "/hook\n" + extraLines);
    }

    /** Starts the server with the plugin built in target/classes and returns what it printed. */
    private String start() throws Exception {
        output.reset();
        // The plugin is loaded from target/classes, so the compiled plugin and its resources must
        // be there before the tests run.
        server = new ConsoleServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8), new File("target/classes"));
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Types the console lines and returns what they printed. */
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private String userdata() throws IOException {
        return Files.readString(folder.toPath().resolve("plugins/OreNotifier/userdata.yml"));
    }

    @Test
    void startWritesItsFilesAndGoesOnWithoutAnUpdateServer() throws Exception {
        String log = start();
        assertTrue(new File(folder, "plugins/OreNotifier/config.yml").isFile());
        // The first start must write userdata.yml exactly as bundled in target/classes.
        assertEquals(Files.readString(Path.of("target/classes/userdata.yml")), userdata());
        // With no configure call, config.yml is the default one, and the update check is expected
        // to fail in exactly one log line while startup goes on.
        assertEquals(1, log.lines().filter(line -> line.startsWith("[OreNotifier] Unable to check for updates")).count());
        assertEquals(USAGE, run("orenotifier"));
    }

    @Test
    void versionTellsUpToDateOrLinksTheDownload() throws Exception {
        configure(VERSION, "");
        assertTrue(start().contains("[OreNotifier] Plugin is running the latest version! (" + VERSION + ")"));
        assertEquals("Steve joined the game\n", run("join Steve op"));
        assertEquals("Steve <- §8[§6OreNotifier§8] §7Your plugin is up to date! §8[§eVersion§8: §a" + VERSION + "§8]\n",
                run("as Steve orenotifier version"));
        assertEquals("This command can only be used by players.\n", run("orenotifier version"));

        // Reconfiguring and starting again switches the published version to 99.0, which the
        // plugin must report as newer.
        configure("99.0", "");
        assertTrue(start().contains("[OreNotifier] Your version (" + VERSION + ") is outdated! Please download the latest version of OreNotifier (99.0)"));
        run("join Steve op");
        String link = run("as Steve orenotifier version");
        assertTrue(link.contains("A new version is available! "), link);
        assertTrue(link.contains("{\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://downloads.example/orenotifier/\"},"
                + "\"hoverEvent\":{\"action\":\"show_text\",\"value\":[{\"text\":\"§e§lClick to open the download page\"}]}"), link);
    }

    @Test
    void toggleFlipsTheStoredPreferenceOfPlayersOnly() throws Exception {
        start();
        run("join Steve");
        // Alerts start enabled, so the first toggle turns them off and stores false in
        // userdata.yml.
        assertTrue(run("as Steve orenotifier toggle").contains("(§7Notifications: §cdisabled§7)"));
        assertTrue(userdata().contains(": false"));
        assertTrue(run("as Steve orenotifier toggle").contains("(§7Notifications: §aenabled§7)"));
        assertTrue(userdata().contains(": true"));
        assertEquals("This command can only be used by players.\n", run("orenotifier toggle"));
    }

    @Test
    void reloadNeedsThePermissionAndKeepsTheUserData() throws Exception {
        start();
        run("join Alex", "join Steve op", "as Steve orenotifier toggle");
        // Alex joined without op, so he lacks the permission; the refusal carries no prefix.
        assertEquals("Alex <- §cYou do not have permission to use this command.\n", run("as Alex orenotifier reload"));
        assertTrue(userdata().contains(": false"));

        Files.writeString(folder.toPath().resolve("plugins/OreNotifier/config.yml"), "prefix: '[Reloaded]'\n");
        // The reload reply still carries the startup prefix, because ReloadCommand read its
        // strings when it was built. The toggle reply after it shows the new prefix.
        assertEquals("Steve <- §8[§6OreNotifier§8] §aThe configuration has been reloaded.\n", run("as Steve orenotifier reload"));
        assertTrue(userdata().contains(": false"));
        assertTrue(run("as Steve orenotifier toggle").startsWith("Steve <- [Reloaded] "));
    }

    @Test
    void subCommandsAreDispatchedAndCompleted() throws Exception {
        start();
        run("join Steve");
        assertEquals("Steve <- " + USAGE, run("as Steve orenotifier"));
        assertEquals("Steve <- " + USAGE, run("as Steve orenotifier unknown"));
        // The tab line gives the completions for the typed arguments. "re" matches one name, an
        // empty argument matches all three in registration order, and a second argument gets none.
        assertEquals("[reload]\n", run("tab Steve orenotifier re"));
        assertEquals("[reload, toggle, version]\n", run("tab Steve orenotifier "));
        assertEquals("[]\n", run("tab Steve orenotifier reload "));
    }

    @Test
    void oreAtItsThresholdAlertsAndPostsTheWebhookPerPlayerAndOre() throws Exception {
        configure(VERSION, "debug: true\n");
        start();
        // ancient_debris has threshold 2; each player and each ore is counted on its own
        assertFalse(run("join Steve op", "join Alex", "tp Steve world_nether 10 20 30 7",
                "break Steve ancient_debris", "break Alex ancient_debris").contains("<- {"));
        // a break that another plug-in cancelled is not counted
        Player steve = Bukkit.getOnlinePlayers().stream().filter(player -> player.getName().equals("Steve")).findFirst().get();
        // This break is posted straight to the plugin manager, already cancelled. The plugin must
        // not count it, so Steve's next break is only his second.
        BlockBreakEvent cancelled = new BlockBreakEvent(new Block(Material.ANCIENT_DEBRIS, 0), steve);
        cancelled.setCancelled(true);
        Bukkit.getPluginManager().callEvent(cancelled);

        // Steve's second debris reaches the threshold of 2. Only Steve, the operator, gets the
        // JSON alert, although Alex broke debris too.
        String alert = run("break Steve ancient_debris");
        assertTrue(alert.contains("Steve <- {") && alert.contains("\"text\":\"Ancient Debris \""), alert);
        // The click teleports into the dimension that World.getKey names, at the block coordinates
        // given to tp.
        assertTrue(alert.contains("{\"action\":\"run_command\",\"value\":\"/execute in minecraft:world_nether run teleport 10 20 30\"}"), alert);
        assertFalse(alert.contains("Alex <-"));
        // These two log lines appear only because configure set debug: true.
        assertTrue(alert.contains("[OreNotifier] Steve -> 2x ancient debris.\n[OreNotifier] Steve hit the threshold, resetting ore count..\n"), alert);
        assertEquals(1, web.received.size());
        JsonObject embed = JsonParser.parseString(web.received.get(0)).getAsJsonObject().getAsJsonArray("embeds").get(0).getAsJsonObject();
        assertEquals("Steve found 2x Ancient Debris", embed.getAsJsonObject("author").get("name").getAsString());
        assertEquals(0xAA00AA, embed.get("color").getAsInt());
        String fields = embed.getAsJsonArray("fields").toString();
        // The trailing 7 of the tp line reappears in a field as `7`.
        assertTrue(fields.contains("\"value\":\"world_nether\"") && fields.contains("\"value\":\"10, 20, 30\"") && fields.contains("`7`"), fields);

        // Steve's count restarted after the alert, so this debris counts as one, and diamond ore
        // keeps a count of its own.
        assertFalse(run("break Steve ancient_debris", "break Steve diamond_ore").contains("<- {"));
        // Alex's earlier break still counts, so his second debris alerts, and the alert goes to
        // Steve as the operator.
        assertTrue(run("break Alex ancient_debris").contains("Steve <- {"));
    }

    @Test
    void commonBlocksNeverAlertAndClearEveryCountAtTheirThreshold() throws Exception {
        configure(VERSION, "reset-threshold: 3\nnether-threshold: 2\nCustomOres:\n  stone: {threshold: 1}\n");
        start();
        // Debris counts one; stone, despite its custom threshold of 1, and deepslate count as
        // common blocks.
        run("join Steve op", "break Steve ancient_debris", "break Steve stone", "break Steve deepslate");
        // Tuff is the third common block, which meets reset-threshold 3 and clears the debris
        // count. The debris after it counts as only one.
        assertFalse(run("break Steve tuff", "break Steve ancient_debris").contains("<- {"));
        // Netherrack and basalt meet nether-threshold 2 and clear the counts again.
        assertFalse(run("break Steve netherrack", "break Steve basalt", "break Steve ancient_debris").contains("<- {"));
        assertTrue(run("break Steve ancient_debris").contains("Steve <- {"));
    }

    @Test
    void joinNoticeGoesToOperatorsWhenOutdated() throws Exception {
        configure("99.0", "");
        start();
        // An operator joining while the plugin is outdated gets a clickable JSON notice.
        assertTrue(run("join Steve op").contains("Steve <- {\"extra\":[{\"clickEvent\":{\"action\":\"open_url\""));
        assertEquals("Alex joined the game\n", run("join Alex"));
    }

    @Test
    void alertsToggledOffStayOffAfterARestart() throws Exception {
        configure(VERSION, "");
        start();
        run("join Steve op", "as Steve orenotifier toggle");
        // Restarting on the same folder must load the stored preference from userdata.yml.
        start();
        assertTrue(userdata().contains(": false"));
        String alert = run("join Steve op", "join Bob op", "break Bob ancient_debris", "break Bob ancient_debris");
        // Bob is alerted, but Steve is not, because he turned alerts off before the restart.
        assertTrue(alert.contains("Bob <- {"));
        assertFalse(alert.contains("Steve <- {"));
    }

    @Test
    void emptyWebhookKeepsTheChatAlertAndTheReset() throws Exception {
        // Even with an empty webhook, the chat alert must still come and the count must still
        // reset, while nothing is posted.
        configure(VERSION, "webhook: ''\n");
        start();
        run("join Steve op");
        assertTrue(run("break Steve ancient_debris", "break Steve ancient_debris").contains("Steve <- {"));
        assertFalse(run("break Steve ancient_debris").contains("Steve <- {"));
        assertTrue(web.received.isEmpty());
    }

    @Test
    void userPreferencesToggleInMemoryFromOn() {
        // A new UserPreferences holds no entry for Steve, and the test expects that to read as
        // enabled.
        Player player = new Player("Steve", false, null, System.out);
        UserPreferences preferences = new UserPreferences();
        assertTrue(preferences.isAlertsEnabled(player));
        preferences.toggleAlerts(player);
        assertFalse(preferences.isAlertsEnabled(player));
    }
}
