package one.crafters.orenotifier;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Sends embeds to a Discord channel through its webhook URL.
 */
public class DiscordWebhook {

    private final String url;
    private final List<EmbedObject> embeds = new ArrayList<>();

    /**
     * @param url The webhook URL, as set under "webhook" in config.yml
     */
    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void addEmbed(EmbedObject embed) {
        embeds.add(embed);
    }

    /**
     * POSTs the embeds as JSON to the webhook URL.
     * @throws IOException if the URL is not valid or the request is refused
     */
    public void execute() throws IOException {
        JsonArray embedArray = new JsonArray();
        for (EmbedObject embed : embeds) {
            embedArray.add(embed.json);
        }
        JsonObject json = new JsonObject();
        json.add("embeds", embedArray);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        connection.disconnect();
        if (status >= 300) {
            throw new IOException("The webhook answered " + status);
        }
    }

    /**
     * One embed of a webhook message; each setter returns the embed for chaining.
     */
    public static class EmbedObject {
        // Gson escapes quotes, backslashes and newlines when the message is written
        private final JsonObject json = new JsonObject();
        private final JsonArray fields = new JsonArray();

        public EmbedObject() {
            json.add("fields", fields);
        }

        public EmbedObject setDescription(String description) {
            json.addProperty("description", description);
            return this;
        }

        public EmbedObject setColor(Color color) {
            json.addProperty("color", color.getRGB() & 0xFFFFFF);
            return this;
        }

        public EmbedObject setThumbnail(String url) {
            json.add("thumbnail", object("url", url));
            return this;
        }

        public EmbedObject setAuthor(String name, String url, String iconUrl) {
            json.add("author", object("name", name, "url", url, "icon_url", iconUrl));
            return this;
        }

        public EmbedObject setFooter(String text, String iconUrl) {
            json.add("footer", object("text", text, "icon_url", iconUrl));
            return this;
        }

        public EmbedObject addField(String name, String value, boolean inline) {
            JsonObject field = object("name", name, "value", value);
            field.addProperty("inline", inline);
            fields.add(field);
            return this;
        }

        // Arguments are (key, value) pairs
        private static JsonObject object(String... pairs) {
            JsonObject object = new JsonObject();
            for (int i = 0; i < pairs.length; i += 2) {
                object.addProperty(pairs[i], pairs[i + 1]);
            }
            return object;
        }
    }
}
