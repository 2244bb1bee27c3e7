package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface EntityFieldRender {
    String defaultValue() default "";              //默认值

    // The enum name is stored as the render string on the field descriptor.
    RenderType render() default RenderType.TEXT;   //渲染的样式组件 如:RenderType.SELECT_ONE和options可生成Select下拉列表

    String[] options() default {};                 //渲染的枚举选项值 如:options={"男","女"}

    // Names are compared ignoring case in hasFacet.
    FacetType[] facets() default FacetType.ALL;    //开放Action FacetType.Action 默认 FacetType.ALL允许所有, 
                                                   //当然也可自定义FacetType.Action... 会生成相关的Action页面

    PageType page() default PageType.CHILDREN;     //所在page PageType 默认PageType.CHILDREN

    StickRule[] stickRules() default {};           //颜色规则 可依据规则生成各种颜色显示, 如可以显示任何用户都可修改的字段 红色 可显示只有管理员可看的字段 蓝色

    String mappedBy() default "";                  //映射字段名称 默认为当前类的名称如对应类没有关联属性 则mappedBy=""

    // Read only when the field is a Collection; otherwise the field's own type is used.
    Class type() default String.class;             //非Collection类型时 没用只有Collection类型(多对多关系) 才用type来指定类型

    String pattern() default "yyyy-MM-dd";         //渲染的样式为 yyyy-MM-dd 只有当render = RenderType.DATE 才生效

    String renderName() default "";                //自定义渲染Field类型 EXTEND 需要定义 renderName 的名称
}
