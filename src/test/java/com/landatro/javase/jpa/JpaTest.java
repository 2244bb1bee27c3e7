/*
 * Runs the JPA helpers against a database that fill populates once: two owners and four samples,
 * with amounts 5 to 35 and creation times from 1 to 5 January. EntityManagerUtil.execute runs a
 * block inside a transaction, with an EntityManager bound to EntityContext for the block's
 * duration. Inside that block EntityBeanImpl queries, persists, finds and removes entities. A
 * system property registers Recorder as a Sample lifecycle listener through EntityListenerAdapter,
 * and Recorder's static event list lets tests check which callbacks ran. Tests share the filled
 * data, so each test either leaves the row counts unchanged or removes what it adds.
 */
package com.landatro.javase.jpa;

import com.landatro.javase.lang.DateSpan;
import com.landatro.javase.lang.IntegerSpan;
import com.landatro.javase.page.PageResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The JPA helpers over Hibernate and an in-memory H2 database (unit "default" in
 * META-INF/persistence.xml).
 */
public class JpaTest {
    @Entity(name = "Owner")
    @Table(name = "lib_owner")
    public static class Owner {
        /**
         * IDENTITY makes the database assign the id at insert, so the id is null before persist
         * and set after it.
         */
        @Id
        @GeneratedValue(strategy = GenerationType.IDENTITY)
        private Integer id;
        private String name;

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
    }

    /**
     * Lifecycle callbacks reach Recorder only through EntityListenerAdapter, which this annotation
     * attaches.
     */
    @Entity(name = "Sample")
    @Table(name = "lib_sample")
    @EntityListeners(EntityListenerAdapter.class)
    public static class Sample {
        @Id
        @GeneratedValue(strategy = GenerationType.IDENTITY)
        private Integer id;
        private String name;
        private Integer amount;
        @Temporal(TemporalType.TIMESTAMP)
        private Date created;
        @ManyToOne
        private Owner owner;

        /**
         * JPA needs a no-argument constructor to create instances when it loads rows.
         */
        public Sample() {
        }

        /**
         * Parsing the date can throw a checked exception, so callers inside lambdas wrap it.
         */
        Sample(String name, int amount, String created, Owner owner) throws Exception {
            this.name = name;
            this.amount = amount;
            this.created = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(created);
            this.owner = owner;
        }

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

        public Integer getAmount() {
            return amount;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public Date getCreated() {
            return created;
        }

        public void setCreated(Date created) {
            this.created = created;
        }

        public Owner getOwner() {
            return owner;
        }

        public void setOwner(Owner owner) {
            this.owner = owner;
        }
    }

    /** Named in the system property "<entity class>.listeners"; records each callback. */
    public static class Recorder {
        /**
         * Static and synchronized, so events from fill and from any test collect in one list until
         * a test clears it.
         */
        static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void prePersist(Object o) {
            events.add("prePersist:" + ((Sample) o).getName());
        }

        public void postPersist(Object o) {
            // Records whether the id is already set, which is true after an IDENTITY insert.
            events.add("postPersist:" + ((Sample) o).getName() + ":" + (((Sample) o).getId() != null));
        }

        public void postLoad(Object o) {
            events.add("postLoad:" + ((Sample) o).getName());
        }

        public void preRemove(Object o) {
            events.add("preRemove:" + ((Sample) o).getName());
        }
    }

    /**
     * Set in fill and persisted there, so tests can use their generated ids and pass them as join
     * filters.
     */
    static Owner ann;
    static Owner bob;

    @BeforeClass
    public static void fill() {
        // Must be set before the first Sample is persisted. A class name that cannot be loaded is
        // listed next to Recorder, and the test expects Recorder's events to be recorded anyway.
        System.setProperty(Sample.class.getName() + ".listeners", Recorder.class.getName() + ",no.such.Listener");
        assertTrue(EntityManagerUtil.execute("default", () -> {
            try {
                EntityManager em = EntityContext.getEntityManager();
                ann = new Owner();
                ann.setName("ann");
                bob = new Owner();
                bob.setName("bob");
                // Persists ann and bob within this transaction before the samples that refer to
                // them.
                EntityManagerUtil.persist(em, ann, bob);
                // Nested arrays and lists are flattened, so red, green, blue and reddish are all
                // persisted and the count is 4.
                EntityManagerUtil.persist(em, new Object[]{new Sample("red", 5, "2020-01-01 10:00", ann),
                        Arrays.asList(new Sample("green", 15, "2020-01-02 11:00", ann),
                                new Sample("blue", 25, "2020-01-03 12:00", bob))},
                        new Sample("reddish", 35, "2020-01-05 09:30", bob));
            } catch (Exception e) {
                // The lambda cannot throw the constructor's checked exception, so it is rethrown
                // unchecked, which execute then propagates.
                throw new IllegalStateException(e);
            }
        }));
        // execute unbinds the EntityManager when the block ends.
        assertNull(EntityContext.getEntityManager());
    }

    private static List<String> names(Collection<Sample> samples) {
        List<String> r = new ArrayList<String>();
        for (Sample s : samples) {
            // A null entry stays null, so a missing entity from a find by several ids shows up in
            // the list.
            r.add(s == null ? null : s.getName());
        }
        return r;
    }

    private static Map<String, Object> filter(String key, Object value) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    @Test
    public void transactionRunnerCommitsOrRollsBack() {
        final EntityBeanImpl bean = new EntityBeanImpl();
        try {
            // An exception thrown from the block rolls the transaction back and is rethrown to the
            // caller rather than reported as false.
            EntityManagerUtil.execute("default", () -> {
                bean.persist(new Owner());
                throw new IllegalArgumentException("stop");
            });
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("stop", e.getMessage());
        }
        // setRollbackOnly discards the persist, yet execute still returns true.
        assertTrue(EntityManagerUtil.execute("default", () -> {
            bean.persist(new Owner());
            bean.setRollbackOnly();
        }));
        // Only ann and bob remain, which shows that neither new Owner was kept.
        assertTrue(EntityManagerUtil.execute("default", () -> assertEquals(2, bean.queryCount(Owner.class))));
        assertNull(EntityContext.getEntityManager());
        // An unknown persistence unit gives false without running the block.
        assertFalse(EntityManagerUtil.execute("no-such-unit", () -> fail()));

        // A manual bind outside execute. unbindEntityManager also closes the EntityManager, as the
        // isOpen check confirms.
        EntityManager bound = EntityContext.bindEntityManager();
        assertSame(bound, EntityContext.getEntityManager());
        assertEquals("ann", bean.find(Owner.class, ann.getId()).getName());
        EntityContext.unbindEntityManager();
        assertNull(EntityContext.getEntityManager());
        assertFalse(bound.isOpen());
    }

    @Test
    public void queriesFiltersAndPaging() {
        assertTrue(EntityManagerUtil.execute("default", () -> {
            EntityBeanImpl bean = new EntityBeanImpl();
            EntityManager em = EntityContext.getEntityManager();

            // Page 1 of size 2, sorted by amount with an empty direction (ascending): 5, 15, 25,
            // 35 gives green and blue, out of 4 rows in total.
            PageResult<Sample> page = bean.query(Sample.class, new HashMap<String, Object>(), 1, 2,
                    new String[]{"amount"}, new String[]{""});
            assertEquals(Arrays.asList("green", "blue"), names(page));
            assertEquals(4, page.getTotalRows());

            // IntegerSpan(10, 30) keeps amounts 15 and 25, and DESCENDING puts blue first.
            page = bean.query(Sample.class, filter("amount", new IntegerSpan(10, 30)), 0, 10,
                    new String[]{"amount"}, new String[]{"DESCENDING"});
            assertEquals(Arrays.asList("blue", "green"), names(page));
            assertEquals(2, page.getTotalRows());

            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The span covers 2 and 3 January, so it keeps green and blue.
                DateSpan span = new DateSpan(f.parse("2020-01-02 00:00"), f.parse("2020-01-03 23:59"));
                assertEquals(Arrays.asList("green", "blue"), names(bean.query(Sample.class, filter("created", span), 0, 10, "created", false)));
                // A single Date of 5 January at midnight matches reddish, created at 09:30 that
                // day, so a plain Date filter covers the whole day.
                assertEquals(Arrays.asList("reddish"), names(bean.query(Sample.class, filter("created", f.parse("2020-01-05 00:00")), 0, 10, "name", false)));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            // a String field filter is a contains-match, an entity field a join, an unknown key is ignored
            assertEquals(Arrays.asList("red", "reddish"), names(bean.query(Sample.class, filter("name", "red"), 0, 10, "amount", false)));
            assertEquals(Arrays.asList("green", "red"), names(bean.query(Sample.class, filter("owner", ann), 0, 10, "name", false)));
            assertEquals(4, bean.query(Sample.class, filter("colour", "x"), 0, 10, "name", false).size());
            assertEquals(2, bean.queryCount(Sample.class, filter("name", "red")));
            assertEquals(0, bean.query(Sample.class, filter("name", "zzz"), 0, 10, "name", false).size());

            // asc == true orders descending (the helpers' own convention)
            assertEquals(Arrays.asList("reddish", "blue"), names(bean.query(Sample.class, 0, 2, "amount", true)));
            // "re" is contained in green, red and reddish. The result order is not fixed, so the
            // list is sorted before comparing.
            List<String> like = names(bean.queryLike(Sample.class, "name", "re"));
            Collections.sort(like);
            assertEquals(Arrays.asList("green", "red", "reddish"), like);
            assertEquals("blue", bean.querySingle(Sample.class, "name", "blue").getName());
            // A single-result query with no match returns null rather than throwing.
            assertNull(bean.querySingle(Sample.class, "name", "zzz"));
            assertEquals(4, bean.queryCount(Sample.class));
            assertEquals(Arrays.asList("bob"), names2(bean.query(Owner.class, "name", "bob")));
            // Positional parameter ?1 is bound from the trailing argument, and the JPQL count
            // comes back as a Long.
            assertEquals(Long.valueOf(2), EntityManagerUtil.querySingle(em, "select count(s) from Sample s where s.owner.name = ?1", "ann"));
            // The native count comes back as an Integer.
            assertEquals(Integer.valueOf(4), bean.nativeQueryCount("select count(*) from lib_sample"));
            Sample blue = bean.querySingle(Sample.class, "name", "blue");
            // find takes several ids and keeps their positions, with null for the id -1 that has
            // no row.
            assertEquals(Arrays.asList("blue", null), names(bean.find(Sample.class, blue.getId(), -1)));
        }));
    }

    private static List<String> names2(List<Owner> owners) {
        List<String> r = new ArrayList<String>();
        for (Owner o : owners) {
            r.add(o.getName());
        }
        return r;
    }

    @Test
    public void listenersSeeLifecycleAndRemove() {
        // These events come from the persists in fill.
        assertTrue(Recorder.events.contains("prePersist:red"));
        assertTrue(Recorder.events.contains("postPersist:reddish:true"));
        final EntityBeanImpl bean = new EntityBeanImpl();
        // A one-element array carries the generated id out of the lambda, which can only capture
        // effectively final variables.
        final Integer[] id = new Integer[1];
        assertTrue(EntityManagerUtil.execute("default", () -> {
            Sample s = null;
            try {
                s = new Sample("grey", 1, "2021-02-02 02:02", bob);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            bean.persist(s);
            id[0] = s.getId();
        }));
        // Cleared so the comparison below sees only the find and the remove.
        Recorder.events.clear();
        assertTrue(EntityManagerUtil.execute("default", () -> {
            assertEquals("grey", bean.find(Sample.class, id[0]).getName());
            bean.remove(Sample.class, id[0]);
        }));
        // The find in a new transaction loads the row, which fires postLoad. The remove then fires
        // preRemove.
        assertEquals(Arrays.asList("postLoad:grey", "preRemove:grey"), Recorder.events);
        // The removal was committed, so a later find returns null.
        assertTrue(EntityManagerUtil.execute("default", () -> assertNull(bean.find(Sample.class, id[0]))));
    }
}
