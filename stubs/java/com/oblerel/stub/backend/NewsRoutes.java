/*
 * Part of the stand-in for the app's backend API: the news banners and articles (news.json). Each
 * item's picture is a plain image of the item's colour that the server serves.
 */
package com.oblerel.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

final class NewsRoutes {

    private final JsonArray banners;
    private final JsonArray news;

    NewsRoutes(BackendState state) {
        JsonObject data = Catalogue.read("news.json").getAsJsonObject();
        banners = items(state, data.getAsJsonArray("banners"));
        news = items(state, data.getAsJsonArray("news"));
    }

    void register(BackendServer server) {
        server.route("news/getBannerList", request -> Collections.singletonMap("bannerList", banners));
        server.route("news/getNewsList", request -> Collections.singletonMap("newsList", news));
    }

    /**
     * The items as the app reads them ({id, title, image, introduction, newsDetail, updateDate[, type]}),
     * newest first; image is the absolute URL of the item's picture.
     */
    private static JsonArray items(BackendState state, JsonArray list) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String colour = item.remove("colour").getAsString();
            item.addProperty("image", state.files.keep(item.get("id").getAsString() + ".png", picture(colour)));
            items.add(item);
        }
        items.sort((a, b) -> b.get("updateDate").getAsString().compareTo(a.get("updateDate").getAsString()));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** A 16:9 PNG of one colour (#RRGGBB). */
    private static byte[] picture(String colour) {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
