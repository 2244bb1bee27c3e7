package com.landatro.javase.code;

import com.landatro.javase.lang.ArrayUtil;
import com.landatro.javase.lang.FieldUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Field对象描述类
 */
public class EntityFieldDesc implements Serializable {
    private String page;                             //所在的分页
    private String name;                             //名称
    private String title;                            //标题
    private String renderName;                       //渲染的名称
    private Class type;                              //Class Field类
    /**
     * For collection fields this is the element type from the annotation; otherwise it equals
     * type.
     */
    private Class typeClass;                         //类型Class If Collection is Class else type
    private Class entityClass;                       //实体所属类Class
    private StickRuleMeta[] stickRules;              //推送规则
    private boolean validate;                        //是否验证
    private String render;                           //渲染类型
    private String[] options;                        //枚举选项值
    private String[] facets;                         //开放列
    private String[][] optionValues;                 //String[][] Options
    private Object value;                            //值
    private String changeUpdate;                     //javascript function while onchange'
    private String mappedBy;                         //映射字段名称
    private boolean isToOne = false;                 //是否为One对象
    private boolean isToMany = false;                //是否为开放对多多情况
    private boolean fromOne;                         //是否为从One对象 开放给客户端后 无法在进行关联
    private boolean fromMany;                        //是否以One 从Many对象 开放给客户端后 无法在进行关联
    private EntityDesc typeEntityDesc;               //type EntityDesc
    private EntityDesc entityDesc;                   //实体描述类

    /**
     * page
     * @return String
     */
    public String getPage() {
        return page;
    }

    /**
     * page
     * @param page page
     */
    public void setPage(String page) {
        this.page = page;
    }

    /**
     * name
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * name
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 字段中文名称
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * 字段中文名称
     * @param title title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 自定义渲染Field的类型
     * @return render name
     */
    public String getRenderName() {
        return renderName;
    }

    /**
     * 自定义渲染Field的类型
     * @param renderName render name
     */
    public void setRenderName(String renderName) {
        this.renderName = renderName;
    }

    /**
     * 通过名称判断是否自定义渲染Field
     * @param renderName name
     * @return boolean
     */
    public boolean isRenderName(String renderName) {
        return StringUtil.equalsIgnoreCase(renderName, this.renderName);
    }

    /**
     * type
     * @return type
     */
    public Class getType() {
        return type;
    }

    /**
     * type
     * @param type Class
     */
    public void setType(Class type) {
        this.type = type;
    }

    /**
     * typeClass
     * @return Class
     */
    public Class getTypeClass() {
        return typeClass;
    }

    /**
     * typeClass
     * @param typeClass Class
     */
    public void setTypeClass(Class typeClass) {
        this.typeClass = typeClass;
    }

    /**
     * 实体所属类Class
     * @return entity class
     */
    public Class getEntityClass() {
        return entityClass;
    }

    /**
     * 实体所属类Class
     * @param entityClass class
     */
    public void setEntityClass(Class entityClass) {
        this.entityClass = entityClass;
    }

    /**
     * get Name
     * @return String
     */
    public String getGetName() {
        return FieldUtil.getGetName(name);
    }

    /**
     * set Name
     * @return String
     */
    public String getSetName() {
        return FieldUtil.getSetName(name);
    }

    /**
     * 得到默认的颜色规则
     * @return StickRule[]
     */
    public StickRuleMeta[] getStickRules() {
        return stickRules;
    }

    /**
     * 设置默认颜色规则
     * @param stickRules stickRules
     */
    public void setStickRules(StickRuleMeta[] stickRules) {
        this.stickRules = stickRules;
    }

    /**
     * 首字母大写
     * @return String
     */
    public String getFirstUpper() {
        // Throws on an empty or null name.
        return new StringBuffer().append(Character.toUpperCase(name.charAt(0))).append(name.substring(1)).toString();
    }

    /**
     * Strips one trailing "s" before capitalising, e.g. "users" gives "User"; "status" also
     * becomes "Statu".
     */
    public String getSingleFirstUpper() {
        StringBuffer singleFirstUpper = new StringBuffer();
        singleFirstUpper.append(Character.toUpperCase(name.charAt(0)));
        if (name.endsWith("s")) {
            singleFirstUpper.append(name.substring(1, name.length() - 1));
        } else {
            singleFirstUpper.append(name.substring(1));
        }

        return singleFirstUpper.toString();
    }

    /**
     * 首字母小写
     * @return String
     */
    public String getFirstLower() {
        return new StringBuffer().append(Character.toLowerCase(name.charAt(0))).append(name.substring(1)).toString();
    }

    /**
     * 首字母小写
     * @return String
     */
    public String getSingleFirstLower() {
        StringBuffer sl = new StringBuffer();
        sl.append(Character.toLowerCase(name.charAt(0)));
        if (name.endsWith("s")) {
            sl.append(name.substring(1, name.length() - 1));
        } else {
            sl.append(name.substring(1));
        }
        return sl.toString();
    }

    /**
     * prefix + single_FirstUpper + "s"
     * @param prefix prefix
     * @return String
     */
    public String getMethodNameMulti(String prefix) {
        // Singular form plus "s", e.g. prefix "get" and name "users" give "getUsers".
        return new StringBuffer().append(prefix).append(getSingleFirstUpper()).append("s").toString();
    }

    /**
     * prefix + single FirstUpper
     * @param prefix prefix
     * @return String
     */
    public String getMethodName(String prefix) {
        return new StringBuffer().append(prefix).append(getSingleFirstUpper()).toString();
    }

    /**
     * 是否进行验证
     * @return boolean
     */
    public boolean isValidate() {
        return validate;
    }

    /**
     * 是否进行验证
     * @param validate validate
     */
    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    /**
     * 开放Action
     * @return actions
     */
    public String[] getFacets() {
        return facets;
    }

    /**
     * 开放Action
     * @param facets facets
     */
    public void setFacets(String[] facets) {
        this.facets = facets;
    }

    /**
     * 判断是否包含Options
     * @return boolean
     */
    public boolean hasOptions() {
        return ArrayUtil.isValid(options);
    }

    /**
     * 判断是否允许此Action
     * @param actionType facet
     * @return boolean
     */
    public boolean hasFacet(String actionType) {
        if (facets != null) {
            for (String facet : facets) {
                // An actionType of "ALL" matches as soon as any facet exists; an empty or null
                // facet array still returns false.
                if (facet.equalsIgnoreCase(actionType) || "ALL".equalsIgnoreCase(actionType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 渲染的样式组件
     * @return String
     */
    public String getRender() {
        return render;
    }

    /**
     * 渲染的样式组件
     * @param render render
     */
    public void setRender(String render) {
        this.render = render;
    }

    /**
     * 通过名称判断是否自定义渲染Field
     * @param renderName name
     * @return boolean
     */
    public boolean isRender(String renderName) {
        return StringUtil.equalsIgnoreCase(renderName, this.render);
    }

    /**
     * 渲染的静态枚举选项值
     * @return options
     */
    public String[] getOptions() {
        return options;
    }

    /**
     * 渲染的静态枚举选项值
     * @param options options
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * optionValues
     * @return optionValues
     */
    public String[][] getOptionValues() {
        return optionValues;
    }

    /**
     * 渲染的动态枚举选项值
     * @param bindOptions options
     */
    public void setOptionValues(String[][] bindOptions) {
        this.optionValues = bindOptions;
    }

    /**
     * 值
     * @return value
     */
    public Object getValue() {
        return value;
    }

    /**
     * 值
     * @param value value
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * javascript function while onchange'
     * @return javascript function
     */
    public String getChangeUpdate() {
        return changeUpdate;
    }

    /**
     * javascript function while onchange'
     * @param changeUpdate changeUpdate
     */
    public void setChangeUpdate(String changeUpdate) {
        this.changeUpdate = changeUpdate;
    }

    /**
     * 获得映射字段名称
     * @return field Name
     */
    public String getMappedBy() {
        return mappedBy;
    }

    /**
     * 设置映射字段名称
     * @param mappedBy mappedBy
     */
    public void setMappedBy(String mappedBy) {
        this.mappedBy = mappedBy;
    }

    /**
     * 获得映射字段的get方法名
     * @return get method
     */
    public String getMappedByMethod() {
        // Without mappedBy the getter name falls back to the owning entity's simple name plus "s",
        // e.g. User gives "getUsers".
        if (StringUtil.isInvalid(mappedBy)) {
            return "get" + getEntityClass().getSimpleName() + "s";
        } else {
            return FieldUtil.getGetName(mappedBy);
        }
    }

    /**
     * 获得Bean名称
     * @return bean name
     */
    public String getBeanName() {
        // Uses the element type for collections, e.g. typeClass Order gives "orderBean".
        return StringUtil.getFirstCharLower(getTypeClass().getSimpleName()) + "Bean";
    }

    /**
     * 是否为一 通过 *
     * @return boolean
     */
    public boolean isToOne() {
        return isToOne;
    }

    /**
     * 是否为一 通过 *
     * @param toOne boolean
     */
    public void setToOne(boolean toOne) {
        isToOne = toOne;
    }


    /**
     * 是否为开放 多对多情况
     * @return boolean
     */
    public boolean isToMany() {
        return isToMany;
    }

    /**
     * 是否为开放 多对多情况
     * @param toMany boolean
     */
    public void setToMany(boolean toMany) {
        isToMany = toMany;
    }

    /**
     * 是否为从一开放
     * @return isFormOne
     */
    public boolean isFromOne() {
        return fromOne;
    }

    /**
     * 是否为从一开放
     * @param fromOne isFromOne
     */
    public void setFromOne(boolean fromOne) {
        this.fromOne = fromOne;
    }

    /**
     * 是否为从多开放
     * @return isFormMany
     */
    public boolean isFromMany() {
        return fromMany;
    }

    /**
     * 是否为从多开放
     * @param fromMany boolean
     */
    public void setFromMany(boolean fromMany) {
        this.fromMany = fromMany;
    }

    /**
     * Page URL
     * @return String
     */
    public String getPageURL() {
        // E.g. entity User on page "list" gives "user_list.jsf"; needs entityClass set.
        return entityClass.getSimpleName().toLowerCase() + "_" + page + ".jsf";
    }

    /**
     * type EntityDesc
     * @return EntityDesc
     */
    public EntityDesc getTypeEntityDesc() {
        // Resolved lazily once and then kept; basic types never get a descriptor.
        if (typeEntityDesc == null && typeClass != null && isObjectType()) {
            typeEntityDesc = EntityDescUtil.getEntityDesc(typeClass);
        }
        return typeEntityDesc;
    }

    /**
     * 实体描述类
     * @return EntityDesc
     */
    public EntityDesc getEntityDesc() {
        return entityDesc;
    }

    /**
     * 实体描述类
     * @param entityDesc EntityDesc
     */
    public void setEntityDesc(EntityDesc entityDesc) {
        this.entityDesc = entityDesc;
    }

    /**
     * 根据关联关系获得可用的Action
     *
     * @return 开放列
     */
    public String[] getActions() {
        // To-one wins when both flags are set.
        if (isToOne()) {
            return new String[]{"update", "view"};
        } else if (this.isToMany()) {
            return new String[]{"add", "remove", "list"};
        }
        return new String[0];
    }


    /**
     * 是否为基本Java类型
     * @return boolean
     */
    public boolean isBasicType() {
        // True if either the declared type or the element type is basic, so a collection of a
        // basic type counts as basic.
        return isBasicType(type) || isBasicType(typeClass);
    }

    /**
     * 是否为基本类型
     * @param type type
     * @return boolean
     */
    public boolean isBasicType(Class type) {
        return DataUtil.isBasicType(type);
    }

    /**
     * 是否为对象类型
     * @return boolean
     */
    public boolean isObjectType() {
        return !isBasicType();
    }

    /**
     * toString
     * @return String
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EntityFieldDesc{");
        sb.append("render='").append(render).append('\'');
        sb.append(", options=").append(options == null ? "null" : Arrays.asList(options));
        sb.append(", page='").append(page).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", renderName='").append(renderName).append('\'');
        sb.append(", type=").append(type);
        sb.append(", typeClass=").append(typeClass);
        sb.append(", entityClass=").append(entityClass);
        sb.append(", stickRules=").append(stickRules == null ? "null" : Arrays.asList(stickRules));
        sb.append(", validate=").append(validate);
        sb.append(", facets=").append(facets == null ? "null" : Arrays.asList(facets));
        sb.append(", optionValues=").append(optionValues != null ? Arrays.asList(optionValues) : null);
        sb.append(", value=").append(value);
        sb.append(", changeUpdate='").append(changeUpdate).append('\'');
        sb.append(", mappedBy='").append(mappedBy).append('\'');
        sb.append(", isToOne=").append(isToOne);
        sb.append(", isToMany=").append(isToMany);
        sb.append(", fromOne=").append(fromOne);
        sb.append(", fromMany=").append(fromMany);
        sb.append('}');
        return sb.toString();
    }
}
