/*
 * Exercises typed parameter stores, resource-bundle messages, a named converter registry and OAuth
 * client setup, each through values set in the test and read back. Parameters hold strings that
 * are parsed on each read, so one key can serve int, long, double, array and char reads. A
 * prefixing view writes through to the Properties it wraps. The converter factory is looked up by
 * loose names, class objects and array signatures, and falls back to the supplied default when a
 * value cannot be converted.
 */
package com.landatro.javase.util;

import com.landatro.javase.oauth.OAuth1Client;
import com.landatro.javase.oauth.OAuth2Client;
import com.landatro.javase.oauth.OAuthConfig;
import com.landatro.javase.util.convert.DataConverter;
import com.landatro.javase.util.convert.ObjectConverter;
import com.landatro.javase.util.convert.SimpleConverterFactory;

import java.io.StringReader;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.PropertyResourceBundle;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Typed parameters and messages, value conversion, OAuth client configuration.
 */
public class ConfigAndConvertTest {
    @Test
    public void typedParametersAndMessages() throws Exception {
        Parameters p = new HashMapParameters();
        // Surrounding spaces are trimmed before parsing.
        p.setString("n", " 12 ");
        p.setString("list", "a,b;c");
        p.setString("semi", "x;y");
        p.setString("ints", "1;2;3");
        p.setBoolean("on", true);
        p.setString("when", "2021-03-04 05:06:07");
        assertEquals(12, p.getInt("n"));
        assertEquals(12L, p.getLong("n"));
        assertEquals(12.0, p.getDouble("n"), 0);
        assertEquals(7, p.getInt("missing", 7));
        // A value that does not parse as a number yields the given default.
        assertEquals(7, p.getInt("list", 7));
        // A comma splits before a semicolon does: "a,b;c" keeps "b;c" whole, while "x;y" with no
        // comma splits on the semicolon.
        assertArrayEquals(new String[]{"a", "b;c"}, p.getStringArray("list"));
        assertArrayEquals(new String[]{"x", "y"}, p.getStringArray("semi"));
        assertArrayEquals(new int[]{1, 2, 3}, p.getIntArray("ints"));
        p.setString("csv", "4, 5");
        assertArrayEquals(new long[]{4, 5}, p.getLongArray("csv"));
        assertSame(Boolean.TRUE, p.getObject("on"));
        assertTrue(p.getBoolean("on"));
        assertFalse(p.getBoolean("missing"));
        // The first character of the stored string "a,b;c".
        assertEquals('a', p.getChar("list"));

        Properties props = new Properties();
        PropertiesParameters pp = new PropertiesParameters(props);
        // Typed setters store the text form in the wrapped Properties, as the check two lines down
        // shows.
        pp.setInt("shop.size", 3);
        pp.setDouble("shop.dE", 1.5);
        assertEquals("3", props.getProperty("shop.size"));
        List<String> names = new ArrayList<String>();
        for (Iterator<String> it = pp.getNames(); it.hasNext(); ) {
            names.add(it.next());
        }
        assertTrue(names.containsAll(Arrays.asList("shop.size", "shop.dE")));
        // Names are prefixed with "shop." for both reads and writes, so "dE" reads shop.dE and
        // "count" writes shop.count.
        Parameters shop = new SubParameters("shop", pp);
        assertEquals(1.5f, shop.getFloat("dE"), 0);
        shop.setShort("count", (short) 4);
        assertEquals("4", props.getProperty("shop.count"));
        // With the extra "dev" argument the plain key still gives 3.
        assertEquals(3, new PropertiesParameters(props, "dev").getInt("shop.size"));

        Parameters sys = SystemUtil.getParameters(this);
        assertEquals("hello", sys.getString("greeting"));
        assertArrayEquals(new int[]{3, 4, 5}, sys.getIntArray("sizes"));
        assertEquals(System.getProperty("user.home"), SystemUtil.getUserHome());

        // The key "bye" is only in the second bundle, so lookup goes on past the first; {0} and
        // {1} are filled from the arguments in order.
        ResourceMessages messages = new ResourceMessages(
                new PropertyResourceBundle(new StringReader("hello=Hi {0}, {1} colours\n")),
                new PropertyResourceBundle(new StringReader("bye=Bye\n")));
        assertEquals("Hi ann, 3 colours", messages.getMessage("hello", "ann", 3));
        assertEquals("Bye", messages.getMessage("bye"));
        assertEquals("none", messages.getString("nothing", "none"));
        // A missing key gives null from getMessage but the given default from getString.
        assertNull(messages.getMessage("nothing"));
    }

    @Test
    public void valueConversion() throws Exception {
        SimpleConverterFactory f = new SimpleConverterFactory();
        assertEquals(12, f.getConverter("int").convert("12", null));
        // The double 12.7 becomes 12 by dropping the fraction.
        assertEquals(12, f.getConverter(Integer.class).convert(12.7, null));
        assertEquals(5, f.getConverter("Integer").convert("x", 5));
        // With no default, an unparseable long gives 0 rather than null.
        assertEquals(0L, f.getConverter("long").convert("x", null));
        assertEquals(Boolean.TRUE, f.getConverter("bool").convert("yes", null));
        // A char converter takes the first character of a string.
        assertEquals('c', f.getConverter(char.class).convert("colour", null));
        assertEquals((byte) 7, f.getConverter("byte").convert(7L, null));
        assertEquals(2.5f, f.getConverter("float").convert("2.5", null));
        assertEquals(2.5, f.getConverter("java.lang.Double").convert("2.5", null));
        assertEquals((short) 0, f.getConverter("short").convert("x", (short) 9));
        assertEquals("3", f.getConverter("String").convert(3, null));
        assertEquals("dflt", f.getConverter("str").convert(null, "dflt"));

        // Array converters split strings on commas, trimming each part, and also accept lists,
        // other arrays and single scalars, the latter as one-element arrays.
        assertArrayEquals(new int[]{1, 2, 3}, (int[]) f.getConverter(int[].class).convert("1, 2,3", null));
        assertArrayEquals(new long[]{4, 5}, (long[]) f.getConverter("long[]").convert(Arrays.asList(4, "5"), null));
        // "[D" is the JVM signature for double[]; the lone float becomes a one-element array.
        assertArrayEquals(new double[]{0.5}, (double[]) f.getConverter("[D").convert(0.5f, null), 0);
        assertArrayEquals(new float[]{1, 2}, (float[]) f.getConverter("float_array").convert(new int[]{1, 2}, null), 0);
        assertArrayEquals(new boolean[]{true, false}, (boolean[]) f.getConverter("[Z").convert("true,0", null));
        assertArrayEquals("ab".getBytes(), (byte[]) f.getConverter("bytes").convert("ab", null));
        assertArrayEquals(new char[]{'a', 'b'}, (char[]) f.getConverter("chars").convert("ab", null));
        assertArrayEquals(new short[]{1}, (short[]) f.getConverter("short[]").convert(1, null));
        assertArrayEquals(new String[]{"a", "1"}, (String[]) f.getConverter("strings").convert(new Object[]{"a", 1}, null));
        int[] fallback = {9};
        // One bad element makes the whole conversion fail, and the very same fallback array is
        // returned.
        assertSame(fallback, f.getConverter("ints").convert("1,x", fallback));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The "date" converter drops the time of day, keeping midnight, while Date.class keeps it.
        assertEquals(format.parse("2021-03-04 00:00:00"), f.getConverter("date").convert("2021-03-04 05:06:07", null));
        assertEquals(format.parse("2021-03-04 05:06:07"), f.getConverter(Date.class).convert("2021-03-04 05:06:07", null));
        // "datetime" accepts a date without a time and gives midnight; an unrecognised pattern
        // gives null.
        assertEquals(format.parse("2021-03-04 00:00:00"), f.getConverter("datetime").convert("2021-03-04", null));
        assertNull(f.getConverter("datetime").convert("04.03.2021", null));
        assertEquals(Time.valueOf("05:06:07"), f.getConverter("time").convert("05:06:07", null));
        assertEquals(Timestamp.valueOf("2021-03-04 05:06:07"), f.getConverter(Timestamp.class).convert("2021-03-04 05:06:07", null));

        assertNull(f.getConverter("colour"));
        DataConverter mine = new ObjectConverter();
        f.addConverter("colour", mine);
        // Lookup by name ignores case: "colour" was registered and "Colour" finds it.
        assertSame(mine, f.getConverter("Colour"));
        f.addConverter(List.class, mine);
        assertSame(mine, f.getConverter(List.class));
        // A null name is rejected with IllegalArgumentException rather than returning null.
        try {
            f.getConverter((String) null);
            org.junit.Assert.fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void oauthClientsFromConfig() {
        OAuthConfig config = new OAuthConfig();
        // Keys follow the form oauth.<provider>.<field>.
        config.setProperty("oauth.weibo.app_key", "k1");
        config.setProperty("oauth.weibo.app_secret", "s1");
        config.setProperty("oauth.weibo.request_token_url", "https://oauth.test/request");
        config.setProperty("oauth.weibo.access_token_url", "https://oauth.test/access");
        config.setProperty("oauth.weibo.authoriz_token_url", "https://oauth.test/authorize");
        config.setProperty("oauth.weibo.callback_url", "https://app.test/back");
        config.setProperty("oauth.qq.app_id", "id2");
        config.setProperty("oauth.qq.app_secret", "s2");
        config.setProperty("oauth.qq.access_token_url", "https://qq.test/token");

        OAuth1Client one = config.getOAuth1Client("weibo");
        assertEquals("weibo", one.getProvider());
        // For OAuth 1 the app key and secret become the request token's key and secret.
        assertEquals("k1", one.getRequestToken().getKey());
        assertEquals("s1", one.getRequestToken().getSecret());
        assertEquals("https://oauth.test/request", one.getRequestTokenUrl());
        assertEquals("https://oauth.test/access", one.getAccessTokenUrl());
        assertEquals("https://oauth.test/authorize", one.getAuthorizTokenUrl());
        assertEquals("https://app.test/back", one.getCallbackUrl());

        OAuth2Client two = config.getOAuth2Client("qq");
        assertEquals("qq", two.getProvider());
        assertEquals("id2", two.getAppId());
        assertEquals("s2", two.getAppSecret());
        assertEquals("https://qq.test/token", two.getAccessTokenUrl());
        // Unset fields come back null.
        assertNull(two.getAuthorizTokenUrl());
        assertNull(two.getCallbackUrl());
        // The qq provider has app_id, not app_key, so its OAuth 1 request token key is null.
        assertNull(config.getOAuth1Client("qq").getRequestToken().getKey());
    }
}
