/*
 * Optional test that EventManager applies before each callback; returning false skips this
 * listener for that type.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.dao.ObjectType;

/**
 * 用于实现某些监听器的可选的事件拦截扩展接口。<br>
 * 
 * 某些IRRD事件监听器如果需要只拦截某一类具体类型对象的操作事件，可以实现本接口以达此目的。
 */
public interface ObjectTypeFilter {
    public boolean isInterestedObjectType(ObjectType objType);
}
