/*
 * Chooses the ExternalDataConvertor for a full ruleset descriptor and keeps it in a map, so later
 * calls for that descriptor return the same object. create first checks the map. On a miss it
 * builds a class name from the descriptor's app and ruleset labels and instantiates that class by
 * reflection. If no name can be built, or loading fails, a DefaultExternalDataConvertor is used
 * instead. Both outcomes are cached, and create is synchronized because the map is a plain HashMap
 * written only from inside it.
 */
package com.renrirex.eqrr.convertor;

import com.renrirex.eqrr.helper.RulesetDescriptorHelper;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>
 * Description:外部数据转换工厂
 * </p>
 * 
 */
public class DataConvertorFactory {

    private static Logger logger = LoggerFactory.getLogger(DataConvertorFactory.class);
    
    //放置数据转换类的包的前缀 com.renrirex.eqrr.customize.convertor.
    final String CUSTOMIZE_CONVERTOR_PACKAGE = "com.renrirex.eqrr.customize.convertor.";
    
    // 工厂的实例
    public static DataConvertorFactory instance = new DataConvertorFactory();
    
    // 数据转换对象的缓存池
    private Map<String, ExternalDataConvertor> externalDataConvertorPool = new HashMap<String, ExternalDataConvertor>();
    
    /**
     * <p>
     * Description:DataConvertorFactory的实例
     * </p>
     * <p>
     * @return
     * </p>
     */
    public static DataConvertorFactory getInstance() {
        return instance;
    }
    
    /**
     * <p>
     * Description:设置外部数据转换对象
     * </p>
     * <p>
     * @param fullRulesetDescriptor
     * @param externalDataConvertor
     * </p>
     */
    private void setExternalDataConvertor(String fullRulesetDescriptor, ExternalDataConvertor externalDataConvertor) {
        externalDataConvertorPool.put(fullRulesetDescriptor, externalDataConvertor);
    }
    
    /**
     * <p>
     * Description:得到外部数据转换对象
     * </p>
     * <p>
     * @param fullRulesetDescriptor
     * @return
     * </p>
     */
    private ExternalDataConvertor getExternalDataConvertor(String fullRulesetDescriptor) {
        return externalDataConvertorPool.get(fullRulesetDescriptor);
    }
    
    /**
     * <p>
     * Description: 获取外部数据转换类的名称
     * </p>
     * <p>
     * @param fullRulesetDescriptor
     * @return
     * </p>
     */
    private String getClassName(String fullRulesetDescriptor) {
        // 只有四段式的才有可能转换
        if (RulesetDescriptorHelper.isFourSegmentContainVersion(fullRulesetDescriptor)) {
            String ruleAppLabel = RulesetDescriptorHelper.getAppLabel(fullRulesetDescriptor);
            String ruleBaseLabel = RulesetDescriptorHelper.getRulesetLabel(fullRulesetDescriptor);
            
            // An empty label would make substring(0, 1) throw, so an empty app or ruleset label
            // yields null and the default convertor.
            if (ruleAppLabel.length() > 0 && ruleBaseLabel.length() > 0) {
                // Example: app label "loan" and ruleset label "check" give LoanCheck, so the full
                // name is com.renrirex.eqrr.customize.convertor.LoanCheck.
                String className = ruleAppLabel.substring(0, 1).toUpperCase() + ruleAppLabel.substring(1);
                className = className + ruleBaseLabel.substring(0, 1).toUpperCase() + ruleBaseLabel.substring(1);
                String  fullCalssName = CUSTOMIZE_CONVERTOR_PACKAGE + className;
                return fullCalssName;
            } 
        }
        return null;
    }
    
    /**
     * <p>
     * Description:创建数据转换对象
     * </p>
     * <p>
     * @param fullRulesetDescriptor
     * @return
     * </p>
     */
    public synchronized ExternalDataConvertor create(String fullRulesetDescriptor) {
        // On a cache hit the same instance is returned, whether it is a custom convertor or the
        // default.
        ExternalDataConvertor convertor = getExternalDataConvertor(fullRulesetDescriptor);
        if (convertor != null) {
            return convertor;
        }
        
        String fullCalssName = getClassName(fullRulesetDescriptor);
        
        if (fullCalssName != null) {
            try {
                // Any failure here is caught below and only logged at debug level, for example a
                // missing class, no usable constructor, or a class that does not implement
                // ExternalDataConvertor.
                convertor = (ExternalDataConvertor) Class.forName(fullCalssName).newInstance();
                setExternalDataConvertor(fullRulesetDescriptor, convertor);
                return convertor;
            } catch (Exception e) {
                logger.debug(fullRulesetDescriptor + "没有定制化外部数据转换器Exception:[" + e.toString() + "]");
            }
        }
        
        // The default is cached too, so Class.forName is not retried for this descriptor on later
        // calls.
        convertor = new DefaultExternalDataConvertor();
        setExternalDataConvertor(fullRulesetDescriptor, convertor);
        return convertor;
        
    }
    
}
