/*
 * Class-level annotation read at runtime by EntityDescUtil to set an entity's default page, stick
 * rules, template and extra pages. The filter class is declared here but not read by that builder.
 */
package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EntityRender {
    PageType defaultPage() default PageType.LIST;   //默认页面

    StickRule[] stickRules() default {};            //默认颜色规则 可依据规则生成各种颜色显示, 如可以显示任何用户都可修改的字段 红色 可显示只有管理员可看的字段 蓝色

    String template() default "message";            //使用的渲染模版

    Class filter() default Object.class;            //请求验证类 一般是对Request请求的Data和Action请求验证  

    // The default of a single DEFAULT entry is filtered out, leaving no extra pages.
    PageType[] pages() default {PageType.DEFAULT};  //信息展示页面 默认会渲染模型各字段的CHILDREN子页面 

}
