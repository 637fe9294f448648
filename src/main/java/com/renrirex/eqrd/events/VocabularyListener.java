/*
 * When a vocabulary-type object is inserted, updated, deleted or moved, drops the cached
 * vocabulary for its app and marks the rule base's vocabulary dirty. Only the end callbacks are
 * overridden, so nothing happens before the operation, and objects of other types are ignored.
 */
package com.renrirex.eqrd.events;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.PropertyMap;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;

/**
 * 术语事件拦截器。<br>
 * 每当有术语修改的变化发生，会将该变化立即通知术语管理器和规则引擎。
 */
class VocabularyListener extends DummyIrrdListener {

    
    @Override
    public void endInsert(ObjectType objType, PropertyMap newObj, ManagedObject parent) {
        if (objType.isVocObject()) {
            // Insert and delete take the app id from the parent, since no ManagedObject for the
            // child is passed in.
            clearCache(parent.getAppId());
        }
    }
    
    @Override
    public void endUpdate(ManagedObject mobj, PropertyMap newPropValues) {
        if (mobj.objectType.isVocObject()) {
            clearCache(mobj.getAppId());
        }
    }
    
    @Override
    public void endDelete(ObjectType objType, String uuid, String label, String name, ManagedObject parent) {
        if (objType.isVocObject()) {
            clearCache(parent.getAppId());
        }
    }
    
    @Override
    public void endMove(ManagedObject child, ManagedObject originParent) {
        if (child.objectType.isVocObject()) {
            clearCache(child.getAppId());
        }
    }

    private void clearCache(String appId) {
        EqrdVocabularyFactory.clearCachedVocabulary(appId);
        VocabularyManager.getInstance().setDirtyFlagForVocOfRuleBase(appId);
    }
}
