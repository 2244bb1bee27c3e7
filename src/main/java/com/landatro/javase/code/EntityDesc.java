/*
 * Holds the metadata for one entity class and derives from it the names, URLs, message keys,
 * permission strings and field groupings used by templates. Field descriptors enter through
 * addFieldDesc, which files each one into a list, a name-keyed map and facet-keyed lists.
 * getFieldList creates a facet list the first time it is asked for, so any facet string yields a
 * list, possibly empty. Most naming helpers work from the entity class's simple name, and those
 * without a null guard need setEntityClass to be called first.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.CollectionUtil;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.OrderedSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Entity;

public class EntityDesc implements Serializable {
    private String name;
    private Class entityClass;
    private String template = null; // 使用哪个模板

    /**
     * Facets that a field marked with the ALL facet is copied into one by one in addFieldDesc, so
     * a facet added here makes every such field appear under it too.
     */
    public final static String[] ALL_FACETS = {
            "INFO",
            "LIST",
            "MAP",
            "UPDATE",
            "SEARCH",
            "ADD",
    };

    private String defaultPage;     // default action
    private String[] extPages;
    private StickRuleMeta[] stickRules;

    /**
     * Every added field in insertion order; nothing stops the same field or name from being added
     * twice.
     */
    private List<EntityFieldDesc> fieldDescList = new ArrayList<EntityFieldDesc>();
    /**
     * Key is a facet string such as "LIST" or "BASIC"; each list keeps the order in which fields
     * were added.
     */
    Map<String, List<EntityFieldDesc>> actionFieldMap = new HashMap<String, List<EntityFieldDesc>>();
    /**
     * A second field with the same name replaces the first here, while both stay in fieldDescList
     * and the facet lists.
     */
    Map<String, EntityFieldDesc> entityFieldDescMap = new HashMap<String, EntityFieldDesc>();  // key = fieldName

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVarName() {
        if (entityClass == null)
            return null;
        return StringUtil.getFirstCharLower(entityClass.getSimpleName());
    }

    public String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public StickRuleMeta[] getStickRules() {
        return stickRules;
    }

    public void setStickRules(StickRuleMeta[] stickRules) {
        this.stickRules = stickRules;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Lowercases the whole simple name, so a class OrderItem gives "orderitem"; getModuleName
     * gives the same string but without the null guard.
     */
    public String getKeyName() {
        if (entityClass == null)
            return null;
        return entityClass.getSimpleName().toLowerCase();
    }

    //com.example.demo
    public String getPackageName() {
        if (entityClass == null)
            return null;
        return entityClass.getPackage().getName();
    }

    public String getSimpleName() {
        if (entityClass == null)
            return null;
        return entityClass.getSimpleName();
    }

    public Class getEntityClass() {
        // The ternary returns the field in both branches, so this is null until setEntityClass is
        // called.
        return (entityClass == null) ? null : entityClass;
    }

    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }


    /**
     * Fixed action set, the same for every entity; getPageActions merges it with the configured
     * pages.
     */
    public String[] getActions() {
        return new String[]{"add", "remove", "list", "update"};
    }

    public String[] getExtPages() {
        return extPages;
    }

    public void setExtPages(String[] extPages) {
        this.extPages = extPages;
    }

    private String[] pages;  // 页面

    public String[] getPages() {
        return pages;
    }

    public void setPages(String[] pages) {
        this.pages = pages;
    }

    /**
     * Actions are copied before pages, and since the result is a Set, a page also named "list"
     * appears only once.
     */
    public String[] getPageActions() {
        Set<String> set = new OrderedSet<String>();
        CollectionUtil.copy(set, getActions());
        CollectionUtil.copy(set, getPages());
        return set.toArray(new String[set.size()]);
    }

    /**
     * Needs an accessible no-argument constructor; those two failures are printed and give null,
     * but an unset entity class throws NullPointerException, which is not caught.
     */
    public Object createInstance() {
        try {
            return getEntityClass().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the first field added under that facet; as a side effect, an unknown facet leaves an
     * empty list stored in actionFieldMap.
     */
    public EntityFieldDesc getFieldByFacet(String facet) {
        List<EntityFieldDesc> list = getFieldList(facet);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public EntityFieldDesc getField(String fieldName) {
        return getFieldDesc(fieldName);
    }

    public String getModuleName() {
        return getEntityClass().getSimpleName().toLowerCase();
    }

    public String getModuleName(String tail) {
        return getModuleName() + "/" + tail;
    }

    /**
     * For class OrderItem and action "List" this builds "orderitem_list.jsf", because the action
     * is lowercased as well.
     */
    public String getActionURL(String action) {
        return getModuleName() + "_" + action.toLowerCase() + ".jsf";
    }

    public String getBundleName() {
        return getModuleName() + "_message";
    }

    public String getBeanName() {
        return StringUtil.getFirstCharLower(getEntityClass().getSimpleName()) + "Bean";
    }

    public String getEntityName() {
        return StringUtil.getFirstCharLower(getEntityClass().getSimpleName());
    }

    /**
     * Converts each enum facet of the render annotation to its toString form, keeping the
     * annotation's order.
     */
    private String[] getFacets(EntityFieldRender render) {
        FacetType[] facets = render.facets();
        String[] ret = new String[facets.length];
        for (int i = 0; i < facets.length; i++) {
            ret[i] = facets[i].toString();
        }
        return ret;
    }


    public boolean hasFacet(EntityFieldDesc entityFieldDesc, String facet) {
        if (entityFieldDesc == null) {
            return false;
        }

        String[] facets = entityFieldDesc.getFacets();
        return ArrayUtil.contains(facets, facet);
    }

    public boolean hasPage(String page) {
        return ArrayUtil.contains(getPages(), page);
    }

    /**
     * A field with the SET facet is always shown; one with only VIEW is shown only when a value
     * object is present.
     */
    public boolean isView(EntityFieldDesc effd, Object obj) {
        if (effd == null)
            return false;

        String[] facets = effd.getFacets();

        boolean result = ArrayUtil.contains(facets, "SET") ||
                (obj != null && ArrayUtil.contains(facets, "VIEW"));

        return result;
    }

    public String getBeanName(Class cls) {
        if (cls == null)
            return null;

        Entity entity = (Entity) cls.getAnnotation(Entity.class);
        StringBuffer sb = new StringBuffer();
        if (StringUtil.isValid(entity.name())) {
            sb.append(entity.name());
        } else {
            String name = cls.getSimpleName();
            sb.append(Character.toLowerCase(name.charAt(0)));
            sb.append(name.substring(1));
        }
        sb.append("Bean");
        return sb.toString();
    }

    public String getViewBeanName(Class cls) {
        Entity entity = (Entity) cls.getAnnotation(Entity.class);
        StringBuffer sb = new StringBuffer();
        if (StringUtil.isValid(entity.name())) {
            sb.append(entity.name());
        } else {
            String name = cls.getSimpleName();
            sb.append(Character.toLowerCase(name.charAt(0)));
            sb.append(name.substring(1));
        }
        sb.append("ViewBean");
        return sb.toString();
    }

    /**
     * Builds a plural by appending "s" to the field type's name with its first letter lowercased,
     * so a Tag field gives "tags"; an empty simple name would make charAt(0) throw.
     */
    public String getListModel(EntityFieldDesc effd) {
        Class cls = effd.getTypeClass();
        String name = cls.getSimpleName();
        StringBuffer sb = new StringBuffer();
        sb.append(Character.toLowerCase(name.charAt(0)));
        sb.append(name.substring(1));
        sb.append("s");

        return sb.toString();
    }


    public String getFieldSelectedName(EntityFieldDesc efd) {
        return new StringBuffer()
                .append(StringUtil.getFirstCharLower(efd.getEntityClass().getSimpleName()))
                .append("Selected")
                .append(efd.getFirstUpper()).toString();
    }

    public String getFieldSingleSelectedName(EntityFieldDesc efd) {
        return new StringBuffer()
                .append(StringUtil.getFirstCharLower(efd.getEntityClass().getSimpleName()))
                .append("SingleSelected")
                .append(efd.getFirstUpper()).toString();
    }

    /**
     * For OrderItem this gives "selectedOrderItems"; the single variant below drops the trailing
     * "s".
     */
    public String getEntitySelectedName() {
        return new StringBuffer()
                .append("selected")
                .append(getEntityClass().getSimpleName())
                .append("s").toString();
    }

    public String getEntitySingleSelectedName() {
        return new StringBuffer()
                .append("selected")
                .append(getEntityClass().getSimpleName()).toString();
    }

    public String getFieldMethodNameSingle(EntityFieldDesc efd, String action) {
        return new StringBuffer()
                .append(action)
                .append(efd.getSingleFirstUpper()).toString();
    }

    public String getFieldMethodNameMulti(EntityFieldDesc efd, String action) {
        return new StringBuffer()
                .append(action)
                .append(efd.getFirstUpper()).toString();
    }

    public String getMethodName(String action) {
        return action;
    }

    /**
     * Looks the descriptor up by the object's runtime class, so obj must not be null.
     */
    public EntityDesc getEntityDesc(Object obj) {
        return EntityDescUtil.getEntityDesc(obj.getClass());
    }

    public EntityDesc getFieldEntityDesc(EntityFieldDesc entityFieldDesc) {
        if (entityFieldDesc == null)
            return null;

        return EntityDescUtil.getEntityDesc(entityFieldDesc.getTypeClass());
    }

    /**
     * Returns null both when no field has that name and, through getFieldEntityDesc, when the
     * field descriptor is missing.
     */
    public EntityDesc getFieldEntityDescByName(String fieldName) {
        EntityFieldDesc entityFieldDesc = getField(fieldName);
        return getFieldEntityDesc(entityFieldDesc);
    }


    /**
     * No separator is inserted, so the lowercased parts run together into one key.
     */
    public String getMessageKey(Object... arr) {
        StringBuffer sb = new StringBuffer();
        for (Object s : arr) {
            sb.append(DataUtil.getString(s, "").toLowerCase());
        }
        return sb.toString();
    }

    /**
     * endsWith is case-sensitive, so a value ending in ".JPG" counts as an image only through the
     * FILE render check.
     */
    public boolean isImage(EntityFieldDesc entityFieldDesc, Object obj) {
        return entityFieldDesc.isRender("FILE") || StringUtil.getString(obj).endsWith(".jpg");
    }

    private String getEntityKey(Class cls) {
        if (cls != null) {
            return cls.getSimpleName().toLowerCase();
        }
        return null;
    }

    /**
     * Lowercases the whole result after joining, so class OrderItem with action "Add" gives
     * "orderitem_add".
     */
    public String getPermission(String action) {
        return new StringBuffer().
                append(getEntityKey(getEntityClass()))
                .append("_")
                .append(action)
                .toString().toLowerCase();
    }

    /**
     * The field name is lowercased along with the rest, so field unitPrice with action "edit"
     * gives "orderitem_unitprice_edit".
     */
    public String getFieldPermission(EntityFieldDesc entityFieldDesc, String action) {
        return new StringBuffer().
                append(getEntityKey(getEntityClass()))
                .append("_")
                .append(entityFieldDesc.getName())
                .append("_")
                .append(action)
                .toString().toLowerCase();
    }

    /**
     * Indexing runs in four steps: each declared facet, with ALL expanded into ALL_FACETS; then
     * BASIC, or OBJECT plus ONE_TO or MANY_TO; then the name map; then the ALL list. A field
     * declaring both ALL and LIST lands in the LIST list twice.
     */
    public void addFieldDesc(EntityFieldDesc fieldDesc) {
        fieldDescList.add(fieldDesc);

        for (String facet : fieldDesc.getFacets()) {
            if (FacetType.ALL.toString().equals(facet)) {
                for (String actFacet : ALL_FACETS) {
                    getFieldList(actFacet).add(fieldDesc);
                }
            } else
                getFieldList(facet).add(fieldDesc);
        }

        if (fieldDesc.isBasicType()) {
            getFieldList(FacetType.BASIC.name()).add(fieldDesc);
        } else {
            getFieldList(FacetType.OBJECT.name()).add(fieldDesc);
            if (fieldDesc.isToOne()) {
                getFieldList(FacetType.ONE_TO.name()).add(fieldDesc);
            } else {
                getFieldList(FacetType.MANY_TO.name()).add(fieldDesc);
            }
        }

        entityFieldDescMap.put(fieldDesc.getName(), fieldDesc);

        // Added unconditionally after the facet loop, so the ALL list holds each call's field
        // exactly once even though ALL facets were expanded above.
        getFieldList(FacetType.ALL.name()).add(fieldDesc);
    }

    /**
     * getField and getEntityFieldDesc both route here, so lookups by name share the
     * last-added-wins behaviour of the map.
     */
    @Deprecated
    public EntityFieldDesc getFieldDesc(String fieldName) {
        return entityFieldDescMap.get(fieldName);
    }

    @Deprecated
    public EntityFieldDesc getEntityFieldDesc(String fieldName) {
        return getFieldDesc(fieldName);
    }

    @Deprecated
    public List<EntityFieldDesc> getEntityFieldList(String action) {
        return getFieldList(action);
    }

    /**
     * Returns the stored list itself, so anything a caller adds to it stays in this descriptor.
     */
    public List<EntityFieldDesc> getFieldList(String action) {
        List<EntityFieldDesc> list = actionFieldMap.get(action);
        if (list == null) {
            list = new ArrayList<EntityFieldDesc>();
            actionFieldMap.put(action, list);
        }
        return list;
    }

    @Override
    public String toString() {
        return "EntityDesc{" +
                "name='" + name + '\'' +
                ", entityClass=" + entityClass +
                ", fieldDescList=" + fieldDescList +
                ", actionFieldMap=" + actionFieldMap +
                '}';
    }

}
