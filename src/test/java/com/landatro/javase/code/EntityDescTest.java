/*
 * Checks how the entity descriptor utility builds its model of a class. Shop is described by class
 * and field render annotations together with JPA relation annotations. Plain has no annotations
 * and is described by an XML resource placed next to this class. Descriptors are looked up by
 * class or by class name, and the test expects both lookups to return one shared instance. A field
 * whose type is another described entity resolves to that entity's own descriptor.
 */
package com.landatro.javase.code;

import java.util.Arrays;
import java.util.List;

import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Entity descriptors from annotations and from an XML resource named after the class.
 */
public class EntityDescTest {
    @EntityRender(pages = {PageType.GRID, PageType.DEFAULT}, template = "shop",
            stickRules = @StickRule(stickKey = "owner", stickRole = "admin"))
    public static class Shop {
        @EntityFieldRender(facets = {FacetType.ADD, FacetType.LIST}, page = PageType.INFO)
        private String name;
        @EntityFieldRender(render = RenderType.SELECT_MANY, type = Item.class)
        @OneToMany(mappedBy = "shop")
        private List<Item> items;
        @EntityFieldRender(facets = FacetType.ALL, render = RenderType.SELECT_ONE)
        private Item best;
        private String notRendered;

        @ManyToOne
        public Item getBest() {
            return best;
        }
    }

    public static class Item {
    }

    /** Described by EntityDescTest$Plain.xml beside this class. */
    public static class Plain {
    }

    @Test
    public void describesAnnotatedEntity() {
        EntityDesc desc = EntityDescUtil.getEntityDesc(Shop.class);
        // The descriptor is cached, so a lookup by class name gives back the same object as a
        // lookup by class.
        assertSame(desc, EntityDescUtil.getEntityDesc(Shop.class.getName()));
        assertEquals("Shop", desc.getName());
        assertEquals("shop", desc.getTemplate());
        assertEquals("list", desc.getDefaultPage());
        assertArrayEquals(new String[]{"grid"}, desc.getExtPages());
        // The expected page list keeps its repeats ("info" and "children" appear more than once),
        // so the order and length of the page list are part of what is checked.
        assertArrayEquals(new String[]{"add", "view", "list", "update", "children", "info", "grid", "info", "children", "children"},
                desc.getPages());
        assertArrayEquals(new String[]{"add", "remove", "list", "update", "view", "children", "info", "grid"}, desc.getPageActions());
        assertTrue(desc.getStickRules()[0].hasStickRole());
        assertEquals("owner", desc.getStickRules()[0].getStickKey());

        EntityFieldDesc name = desc.getField("name");
        assertTrue(name.isBasicType());
        assertTrue(desc.hasFacet(name, "ADD"));
        assertFalse(desc.hasFacet(name, "UPDATE"));
        // Three fields have ADD: name lists it directly, best gets it through FacetType.ALL, and
        // items also counts toward the three.
        assertEquals(3, desc.getFieldList("ADD").size());
        assertFalse(desc.getFieldList("UPDATE").contains(name));
        // The permission key is the lowercased entity name, the field name and the lowercased
        // facet, joined with underscores.
        assertEquals("shop_name_add", desc.getFieldPermission(name, "ADD"));

        EntityFieldDesc items = desc.getField("items");
        // For a collection field, getType is the declared collection class, and getTypeClass is
        // the element type taken from the render annotation.
        assertSame(Item.class, items.getTypeClass());
        assertSame(List.class, items.getType());
        // OneToMany on the field marks it as to-many and from-one, and the mappedBy value is kept
        // as the back-reference name.
        assertTrue(items.isToMany() && items.isFromOne() && !items.isToOne());
        assertEquals("shop", items.getMappedBy());
        assertArrayEquals(new String[]{"add", "remove", "list"}, items.getActions());
        assertTrue(desc.getFieldList("MANY_TO").contains(items));

        // the ManyToOne on the getter counts; FacetType.ALL fans out to every ALL_FACETS entry
        EntityFieldDesc best = desc.getField("best");
        assertTrue(best.isToOne() && best.isFromMany());
        assertEquals(Arrays.asList(best), desc.getFieldList("ONE_TO"));
        assertTrue(desc.getFieldList("SEARCH").contains(best));
        // A field without EntityFieldRender is not described at all, so the lookup returns null.
        assertNull(desc.getField("notRendered"));
        assertEquals(3, desc.getFieldList("ALL").size());
        // The action URL is the template, an underscore, the lowercased action and ".jsf".
        assertEquals("shop_list.jsf", desc.getActionURL("LIST"));
        // The bean name is the type's simple name with a lowercase first letter followed by
        // "Bean", so Item gives itemBean.
        assertEquals("itemBean", best.getBeanName());
    }

    @Test
    public void describesFromXml() {
        // Plain has no EntityRender, so its fields come only from the XML resource.
        EntityDesc desc = EntityDescUtil.getEntityDesc(Plain.class);
        assertSame(Plain.class, desc.getEntityClass());
        EntityFieldDesc title = desc.getField("title");
        assertArrayEquals(new String[]{"ADD", "LIST"}, title.getFacets());
        assertArrayEquals(new String[]{"a", "b"}, title.getOptions());
        assertTrue(title.hasOptions() && title.isRender("text") && title.isBasicType());
        assertEquals(Arrays.asList(title), desc.getFieldList("LIST"));

        EntityFieldDesc parent = desc.getField("parent");
        assertSame(Shop.class, parent.getTypeClass());
        // parent declares no facets but still appears in the MANY_TO list, so relation lists do
        // not depend on facets.
        assertEquals(0, parent.getFacets().length);
        assertEquals(Arrays.asList(parent), desc.getFieldList("MANY_TO"));
        // The parent field's type resolves through the same cache, so it gives back the Shop
        // descriptor built in the other test.
        assertSame(EntityDescUtil.getEntityDesc(Shop.class), parent.getTypeEntityDesc());
        assertEquals("shop", parent.getTypeEntityDesc().getTemplate());
    }
}
