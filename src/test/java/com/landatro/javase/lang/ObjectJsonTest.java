/*
 * Checks a JSON and reflection helper library through one bean fixture, Swatch. The first test
 * turns a Swatch into JSON with JsonUtil, feeds the keys back through ObjectUtil.setFieldsValue,
 * and checks how JsonUtil formats pages, arrays, dates and escapes. The second checks
 * string-to-field conversion, FieldUtil and MethodUtil reflection, object copying and file
 * serialization, and the ObjectPool, byte-buffer recycling and OrderedSet helpers.
 */
package com.landatro.javase.lang;

import com.landatro.javase.code.EntityFieldRender;
import com.landatro.javase.json.Expose;
import com.landatro.javase.json.JsonUtil;
import com.landatro.javase.page.PageResult;
import com.landatro.javase.util.HashMapParameters;
import com.landatro.javase.util.ObjectPool;
import com.landatro.javase.util.OrderedSet;
import com.landatro.javase.util.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.persistence.Id;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Object to and from JSON, reflection and object utilities.
 */
public class ObjectJsonTest {
    /**
     * Gives each test a fresh folder, removed afterwards, for the serialization round trips.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static class Swatch implements Serializable {
        @Id
        private Integer id;
        private String name;
        private int count;
        private Integer level;
        private Date made;
        @EntityFieldRender(pattern = "dd/MM/yyyy")
        private Date checked;
        @Expose(serialize = false)
        private String secret;
        private Swatch parent;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        /**
         * Lets MethodUtil be checked against int and Integer parameters when it is given other
         * argument types.
         */
        public String label(String pre, int n, Integer m) {
            return pre + (n + m);
        }

        public Date getMade() {
            return made;
        }

        public void setMade(Date made) {
            this.made = made;
        }

        public Date getChecked() {
            return checked;
        }

        public void setChecked(Date checked) {
            this.checked = checked;
        }

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public Swatch getParent() {
            return parent;
        }

        public void setParent(Swatch parent) {
            this.parent = parent;
        }
    }

    private static Swatch swatch() throws Exception {
        Swatch s = new Swatch();
        s.setId(1);
        // The quote and slash in the name check that JSON escaping round-trips.
        s.setName("teal/\"x\"");
        s.setCount(4);
        // Seconds are set so that the default JSON date text asserted below must keep the full
        // time.
        s.setMade(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2021-03-04 05:06:07"));
        s.setSecret("pw");
        s.setParent(new Swatch());
        return s;
    }

    @Test
    public void objectToAndFromJson() throws Exception {
        JSONObject json = JsonUtil.getJSONObject(swatch());
        assertEquals("teal/\"x\"", json.getString("name"));
        assertEquals(4, json.getInt("count"));
        assertEquals("2021-03-04 05:06:07", json.getString("made"));
        // secret is left out by its Expose setting, the nested parent is not written, and level,
        // still null, is omitted.
        assertFalse(json.has("secret"));
        assertFalse(json.has("parent"));
        assertFalse(json.has("level"));

        Map<String, Object> back = new HashMap<String, Object>();
        // setFieldsValue takes a map, so the JSON keys are copied into one.
        for (Iterator it = json.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            back.put(k, json.get(k));
        }
        Swatch copy = new Swatch();
        ObjectUtil.setFieldsValue(copy, back);
        assertEquals("teal/\"x\"", copy.getName());
        assertEquals(4, copy.getCount());
        assertEquals(swatch().getMade(), copy.getMade());
        // id is present in the JSON but is not set back on the @Id field; the same holds for the 9
        // given in the second test.
        assertNull(copy.getId());

        PageResult<Object> page = new PageResult<Object>(Arrays.<Object>asList("a", 2), 10);
        JSONObject p = (JSONObject) JsonUtil.objectToJSON(page);
        assertEquals(10, p.getInt("total"));
        // total is the number given to PageResult and count is the size of the results list: 10
        // and 2 here.
        assertEquals(2, p.getInt("count"));
        assertEquals("a", p.getJSONArray("results").getString(0));
        // A java.sql.Date is written as the date alone, unlike the full timestamp of made.
        JSONArray arr = JsonUtil.getJSONArray(new Object[]{java.sql.Date.valueOf("2021-03-04"), true});
        assertEquals("2021-03-04", arr.getString(0));
        assertTrue(JsonUtil.getJSONArray(Arrays.asList("a", null)).isNull(1));
        assertEquals("[\"2021-03-04\"]", JsonUtil.toString(new JSONArray().put(java.sql.Date.valueOf("2021-03-04"))));
        // A plain string is wrapped as an object under "value".
        assertEquals("{\"value\":\"text\"}", JsonUtil.getJSONObject("text").toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("n", 1.50);
        m.put("list", Arrays.asList("颜色", 2));
        JsonUtil.writeJSON(m, out);
        // writeJSON writes UTF-8, so the Chinese text survives decoding with that charset.
        JSONObject written = new JSONObject(new String(out.toByteArray(), "UTF-8"));
        assertEquals("颜色", written.getJSONArray("list").getString(0));
        assertEquals("{\"n\":1.5}", JsonUtil.toString(new JSONObject().put("n", 1.50)));
        assertEquals("[\"a\\/b\",2]", JsonUtil.toString(new JSONArray().put("a/b").put(2)));
        assertEquals("\"\\\"\\u00e9\\n\"", JsonUtil.quote("\"\u00e9\n"));
    }

    @Test
    public void reflectionAndObjectUtilities() throws Exception {
        Swatch s = new Swatch();
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("id", 9);
        // A blank name becomes null and "12" is parsed into the int. A date-only string fills
        // made, and checked is read with its dd/MM/yyyy pattern, so 05/06/2021 is 5 June.
        values.put("name", " ");
        values.put("count", "12");
        values.put("made", "2021-03-04");
        values.put("checked", "05/06/2021");
        ObjectUtil.setFieldsValue(s, values);
        assertNull(s.getId());
        assertNull(s.getName());
        assertEquals(12, s.getCount());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2021-03-04"), s.getMade());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2021-06-05"), s.getChecked());

        FieldUtil.setFieldValue(s, "name", "teal");
        assertEquals("teal", FieldUtil.getFieldValue(s, "name"));
        assertEquals("setMade", FieldUtil.getSetName("made"));
        assertTrue(FieldUtil.hasAnnotation(FieldUtil.getField(s, "secret"), Expose.class));
        // The Long argument is converted for the Integer parameter; in label, 3 and 4L add up to
        // 7, giving "pre7".
        MethodUtil.invokeMethod(s, "setLevel", 7L);
        assertEquals(Integer.valueOf(7), s.getLevel());
        assertEquals("pre7", MethodUtil.invokeMethod(s, "label", "pre", 3, 4L));
        assertEquals(1, MethodUtil.getMethods(s, "setLevel").length);
        // getFieldsValue also leaves out the Expose-excluded secret.
        Parameters params = ObjectUtil.getFieldsValue(s);
        assertEquals("teal", params.getString("name"));
        assertFalse(params.containsKey("secret"));

        Swatch copy = ObjectUtil.copyObject(s);
        assertEquals("teal", copy.getName());
        assertEquals(Integer.valueOf(7), copy.getLevel());
        // Each writeObject overwrites the same file; the last map holds rows plus k0 to k199, 201
        // entries.
        File file = tmp.newFile("swatch.bin");
        ObjectUtil.writeObject(s, file);
        assertEquals(s.getMade(), ((Swatch) ObjectUtil.readObject(file)).getMade());
        HashMapParameters hp = new HashMapParameters();
        hp.setInt("rows", 20);
        ObjectUtil.writeObject(hp, file);
        assertEquals(20, ((Parameters) ObjectUtil.readObject(file)).getInt("rows"));
        for (int i = 0; i < 200; i++) {
            hp.setInt("k" + i, i);
        }
        ObjectUtil.writeObject(hp, file);
        assertEquals(201, ((HashMapParameters) ObjectUtil.readObject(file)).size());

        // With capacity 2 the third put is dropped, and get returns the newest entry first, then
        // null once the pool is empty.
        ObjectPool<String> pool = new ObjectPool<String>(2);
        assertTrue(pool.isEmpty());
        pool.put("a");
        pool.put("b");
        pool.put("c");
        assertEquals(2, pool.size());
        assertEquals("b", pool.get());
        assertEquals("a", pool.get());
        assertNull(pool.get());
        byte[] buffer = new byte[48];
        // A recycled array is handed back by the next getBytes of its length, and the following
        // call still gets 48 bytes.
        ObjectUtil.recycle(buffer);
        assertSame(buffer, ObjectUtil.getBytes(48));
        assertEquals(48, ObjectUtil.getBytes(48).length);

        // Keeps insertion order rather than sorted order, and refuses the duplicate z.
        Set<String> set = new OrderedSet<String>();
        assertTrue(set.add("z"));
        assertTrue(set.add("a"));
        assertFalse(set.add("z"));
        assertArrayEquals(new String[]{"z", "a"}, set.toArray(new String[0]));
    }
}
