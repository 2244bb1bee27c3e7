package com.landatro.javase.code;

import java.util.List;

/**
 * Field 验证接口
 */
public interface EntityFieldFilter {

    /**
     * 验证
     * @param efd      EntityFieldDesc
     * @param entity   Object
     * @param action   操作类型
     * @param efdList  List<EntityFieldDesc>
     * @return List<EntityFieldDesc>
     */
    public List<EntityFieldDesc> filter(EntityFieldDesc efd, Object entity, String action, List<EntityFieldDesc> efdList);
}
