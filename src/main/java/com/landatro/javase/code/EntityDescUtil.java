/*
 * Builds EntityDesc descriptions of entity classes and caches them per class. getEntityDesc looks
 * in entityDescMap first. On a miss it tries an XML resource named after the class, and otherwise
 * reads the EntityRender and EntityFieldRender annotations through createEntityDesc(Class). Field
 * relation flags and mappedBy come from the JPA relation annotations, found on the field or on its
 * getter. Page lists always start with six standard pages, which are lowercased enum names.
 */
package com.landatro.javase.code;

import com.landatro.javase.lang.ClassUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.xml.DomUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Entity实体描述工具类
 */
public class EntityDescUtil {
    /**
     * Shared static cache keyed by entity class, filled only by the annotation branch of
     * getEntityDesc(Class).
     */
    public static Map<Class,EntityDesc> entityDescMap = new HashMap<Class, EntityDesc>(); 
    /**
     * Builds a description from an XML document with one class element and any number of field
     * elements. The comma-separated "actions" attribute becomes the field facets and "options"
     * becomes the field options. Unlike the annotation path, this sets no pages, template, stick
     * rules or relation flags.
     */
    public static EntityDesc createEntityDesc(Document doc){
        EntityDesc entityDesc = new EntityDesc();
        Node clazz = DomUtil.getNodeByTag(doc, "class");
        String clazzName = DomUtil.getNodeAttrValueFrom(clazz, "name");
        entityDesc.setEntityClass(ClassUtil.getClass(clazzName));
        List<Node> nodes = DomUtil.getNodesByTag(doc, "field");
        for (Node node : nodes) {
            String typeName = DomUtil.getNodeAttrValueFrom(node, "type");
            String facetsStr = DomUtil.getNodeAttrValueFrom(node, "actions");
            String optionsValues = DomUtil.getNodeAttrValueFrom(node, "options");
            String[] facets = StringUtil.toStringArray(facetsStr, ',');
            String[] options = StringUtil.toStringArray(optionsValues, ',');
            EntityFieldDesc fieldDesc = new EntityFieldDesc();
            fieldDesc.setName(DomUtil.getNodeAttrValueFrom(node, "name"));
            fieldDesc.setRender(DomUtil.getNodeAttrValueFrom(node, "render"));
            fieldDesc.setOptions(options);
            fieldDesc.setFacets(facets);
            fieldDesc.setEntityClass(ClassUtil.getClass(clazzName));
            fieldDesc.setTypeClass(ClassUtil.getClass(typeName));
            entityDesc.addFieldDesc(fieldDesc);
        }
        return entityDesc;
    }

    /**
     * 获得指定类的实体描述类
     * @param clazzName class name
     * @return EntityDesc
     */
    public static EntityDesc getEntityDesc(String clazzName) {
        return getEntityDesc(ClassUtil.getClass(clazzName));
    }


    /**
     * 获得指定类的实体描述类
     * @param clazz Class
     * @return EntityDesc
     */
    public static EntityDesc getEntityDesc(Class clazz) {
        if (clazz == null) {
            return null;
        }
        // A cached entry skips both the XML lookup and reflection.
        EntityDesc entityDesc = entityDescMap.get(clazz);
        if(entityDesc == null){
            //获取XML文件路径
            String className = StringUtil.replace(clazz.getName(), '.', "/");
            String resName = className + ".xml";
            InputStream is = clazz.getClassLoader().getResourceAsStream(resName);
            if (null != is) {
                try {
                    Document doc = DomUtil.getDocment(is);
                    if (null != doc) {
                        // The XML result is returned without being put into entityDescMap, so
                        // every call for such a class parses the resource again.
                        return createEntityDesc(doc);
                    }
                } catch (IOException ex) {
                    // Parse errors are printed and control falls through to the annotation-based
                    // description below.
                    ex.printStackTrace();
                } catch (SAXException ex) {
                    ex.printStackTrace();
                }
            }
            entityDesc = createEntityDesc(clazz);
            entityDescMap.put(clazz, entityDesc);
        }
        return entityDesc;
    }


    /**
     * 根据注解创建指定类的实体描述
     * @param clazz 实体Class
     * @return EntityDesc
     */
    public static EntityDesc createEntityDesc(Class clazz) {
        EntityDesc entityDesc = new EntityDesc();
        // A null class yields an empty EntityDesc rather than null.
        if (null == clazz) {
            return entityDesc;
        }
        // Only a class-level EntityRender is read. Without it, the fixed defaults in the else
        // branch apply.
        EntityRender entityRender = (EntityRender)clazz.getAnnotation(EntityRender.class);
        entityDesc.setEntityClass(clazz);
        entityDesc.setName(clazz.getSimpleName());
        List<String> pages = new ArrayList<String>();
        if (entityRender != null) {
            // Extra pages come from the same pages() array, once as extPages alone and once
            // appended after the six standard pages.
            entityDesc.setExtPages(getExtPages(entityRender.pages()));
            pages.addAll(getPages(entityRender.pages()));
            entityDesc.setTemplate(entityRender.template());
            entityDesc.setStickRules(getStickRules(entityRender.stickRules()));
            // The enum name is lowercased, so PageType.LIST is stored as "list".
            entityDesc.setDefaultPage(entityRender.defaultPage().toString().toLowerCase());
        }else{
            // Unannotated classes get no extra pages, the "message" template and "list" as the
            // default page. Their stick rules are left unset.
            entityDesc.setExtPages(new String[0]);
            pages.addAll(getPages(null));
            entityDesc.setTemplate("message");
            entityDesc.setDefaultPage(PageType.LIST.toString().toLowerCase());
        }

        // Only fields declared directly on this class are examined, and only those carrying
        // EntityFieldRender become field descriptions.
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            EntityFieldRender efr = field.getAnnotation(EntityFieldRender.class);
            if (efr != null) {
                FacetType[] facets = efr.facets();
                EntityFieldDesc fieldDesc = new EntityFieldDesc();
                fieldDesc.setEntityDesc(entityDesc);
                fieldDesc.setName(field.getName());
                fieldDesc.setRender(efr.render().toString());
                fieldDesc.setRenderName(efr.renderName());
                fieldDesc.setOptions(efr.options());
                fieldDesc.setFacets(getActions(efr));
                fieldDesc.setEntityClass(clazz);
                // Each field's page, for example the default CHILDREN as "children", is also
                // appended to the entity page list.
                fieldDesc.setPage(efr.page().toString().toLowerCase());
                pages.add(fieldDesc.getPage());
                // For a collection field the element type comes from the annotation's type(),
                // which defaults to String.class. For example, a List field annotated with
                // type=Order.class gets type List and typeClass Order.
                if (Collection.class.isAssignableFrom(field.getType())) {
                    // 多关系
                    /**
                     * @see EntityFieldRender
                     */
                    fieldDesc.setTypeClass(efr.type());
                } else {
                    fieldDesc.setTypeClass(field.getType());

                }
                fieldDesc.setType(field.getType());
                fieldDesc.setStickRules(getStickRules(efr.stickRules()));
                // Each relation annotation sets two flags. OneToMany sets toMany and fromOne,
                // ManyToMany sets toMany and fromMany, OneToOne sets toOne and fromOne, and
                // ManyToOne sets toOne and fromMany.
                fieldDesc.setToMany(hasAnnotation(field, OneToMany.class) || hasAnnotation(field, ManyToMany.class));
                fieldDesc.setToOne(hasAnnotation(field, OneToOne.class) || hasAnnotation(field, ManyToOne.class));
                fieldDesc.setFromOne(hasAnnotation(field, OneToMany.class) || hasAnnotation(field, OneToOne.class));
                fieldDesc.setFromMany(hasAnnotation(field, ManyToMany.class) || hasAnnotation(field, ManyToOne.class));
                fieldDesc.setMappedBy(getMappedBy(field));
                entityDesc.addFieldDesc(fieldDesc);
            }
        }
        // Pages are not de-duplicated, so a field on the "list" page adds a second "list".
        entityDesc.setPages(pages.toArray(new String[pages.size()]));
        return entityDesc;
    }

    /**
     * 将StickRule注解转换为StickRuleMeta
     * @param rules rules
     * @return StickRuleMeta[]
     */
    public static StickRuleMeta[] getStickRules(StickRule[] rules) {
        // The result has one meta per rule, in the same order. An empty array gives an empty
        // result.
        StickRuleMeta[] metas = new StickRuleMeta[rules.length];
        for (int j = 0; j < rules.length; j++) {
            metas[j] = new StickRuleMeta();
            metas[j].setStickKey(rules[j].stickKey());
            metas[j].setStickRole(rules[j].stickRole());
            metas[j].setStickScope(rules[j].stickScope());
            metas[j].setStickType(rules[j].stickType());
        }
        return metas;
    }

    /**
     * 获得映射
     * @param field Field
     * @return mappedBy
     */
    public static String getMappedBy(Field field) {
        // The checks run in a fixed order: ManyToMany, then OneToMany, then OneToOne. The first
        // match wins, and its mappedBy may be the empty string.
        ManyToMany manyToMany = FieldUtil.getFieldAnnotation(field, ManyToMany.class);
        if (manyToMany != null) {
            return manyToMany.mappedBy();
        }

        OneToMany oneToMany = FieldUtil.getFieldAnnotation(field, OneToMany.class);
        if (oneToMany != null) {
            return oneToMany.mappedBy();
        }

        OneToOne oneToOne = FieldUtil.getFieldAnnotation(field, OneToOne.class);
        if (oneToOne != null) {
            return oneToOne.mappedBy();
        }

        // ManyToOne fields, and fields with no relation annotation, get null.
        return null;
    }

    /**
     * 判断类Field是否带有指定的Annotation
     * @param field Field
     * @param annoClass Annotation
     * @return boolean
     */
    public static boolean hasAnnotation(Field field, Class annoClass) {
        //field上是否有标注
        Annotation annotation = field.getAnnotation(annoClass);
        boolean hasAnnotation = (annotation != null);
        if (hasAnnotation) {
            return hasAnnotation;
        } else {
            //getter上是否有标注
            Method getMethod = FieldUtil.getGetMethod(field);
            if (getMethod != null) {
                Annotation methodAnno = getMethod.getAnnotation(annoClass);
                return methodAnno != null;
            }
        }
        return hasAnnotation;
    }

    /**
     * 获得开放Action的名称列表
     * @param efr efr
     * @return String[]
     */
    private static String[] getActions(EntityFieldRender efr) {
        FacetType[] facetTypes = efr.facets();
        String[] facets = new String[facetTypes.length];
        for (int i = 0; i < facetTypes.length; i++) {
            facets[i] = facetTypes[i].toString();
        }
        return facets;
    }

    /**
     * 获得开放Action的名称列表
     * @param facetTypes facetTypes
     * @return String[]
     */
    private static String[] getActions(FacetType[] facetTypes) {
        String[] facets = new String[facetTypes.length];
        for (int i = 0; i < facetTypes.length; i++) {
            facets[i] = facetTypes[i].toString();
        }
        return facets;
    }


    private static List getPages(PageType[] pages) {
        List<String> result = new ArrayList<String>();
        // The six standard pages always come first. For example, pages={LIST, MAP} gives add,
        // view, list, update, children, info, list, map.
        result.add(PageType.ADD.toString().toLowerCase());
        result.add(PageType.VIEW.toString().toLowerCase());
        result.add(PageType.LIST.toString().toLowerCase());
        result.add(PageType.UPDATE.toString().toLowerCase());
        result.add(PageType.CHILDREN.toString().toLowerCase());
        result.add(PageType.INFO.toString().toLowerCase());
        if (null != pages) {
            for (int j = 0; j < pages.length; j++) {
                // DEFAULT only marks the annotation default and is never added as a page.
                if(!pages[j].equals(PageType.DEFAULT)){
                    result.add(pages[j].toString().toLowerCase());
                }
            }
        }
        return result;
    }

    /**
     * Same filtering as getPages but without the six standard pages. For example, the default
     * {DEFAULT} gives an empty array.
     */
    private static String[] getExtPages(PageType[] pages) {
        List<String> result = new ArrayList<String>();
        if (null != pages) {
            for (int j = 0; j < pages.length; j++) {
                if(!pages[j].equals(PageType.DEFAULT)){
                    result.add(pages[j].toString().toLowerCase());
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }
}
