/*
 * Exposes rule-engine settings as public static fields loaded from the iPlatRules-eqrr-common
 * properties through the nested Config loader. Field initializers set defaults first, then the
 * static block calls refresh, which reloads the file and reassigns every field, so the defaults
 * last only until that call. refresh can be called again later to pick up changed values.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.iplatrules.commons.util.PropertyLoader;

import java.util.Properties;

public class EqrrConfigProperty {

    public static boolean HBTRUST_CUSTOMIZE_ENABLE = false;

    public static String  RULEBASE_FILE_DIR;

    public static int     RULEBASE_POLL_INTERVAL = 30;

    public static String  RULESERVICELOG_SWITCH;
    
    public static String  RULESERVICELOG_SWITCH_ON = "on";
    
    public static boolean IS_PERF_LOG_ENABLE = false;
    
    public static String  LOG_FILE_DIR = "";

    static {

        refresh();
    }

    public static final void refresh() {

        // Loading must come first, since every getter reads the props field that load assigns.
        Config.load();

        HBTRUST_CUSTOMIZE_ENABLE = Config
                .getBooleanProperty("hbtrust.customize.enable");

        RULEBASE_FILE_DIR = Config.getStringProperty("rulebase.file.dir");

        // A missing or non-numeric interval throws NumberFormatException; during class
        // initialization this surfaces as ExceptionInInitializerError, and the fields assigned
        // after this line keep their earlier values.
        RULEBASE_POLL_INTERVAL = Config
                .getIntProperty("rulebase.poll.interval");
        // 控制是否打印日志
        RULESERVICELOG_SWITCH =Config.getStringProperty("ruleServiceLog.switch") ;
        IS_PERF_LOG_ENABLE = Config.getBooleanProperty("perf.log.enable");
        // 加载日志路径
        LOG_FILE_DIR = Config.getStringProperty("log.file.dir");
    }

    private static class Config {

        private static final String PROPERT_FILE_NAME = "iPlatRules-eqrr-common";

        private static Properties   props;

        private static final void load() {

            props = PropertyLoader.loadProperties(PROPERT_FILE_NAME);
        }

        private static final String getStringProperty(String key) {

            return props.getProperty(key);
        }

        private static final boolean getBooleanProperty(String key) {

            String value = getStringProperty(key);
            // Boolean.valueOf gives true only for "true" in any letter case; a missing key or any
            // other text gives false.
            return Boolean.valueOf(value);
        }

        /**
         * 返回properties中name的int值
         * 
         * @param name
         * @return
         * @throws NumberFormatException 如果properties中name的值为空或不是 Integer.parseInt 可以解析的数
         * @see Integer#parseInt(String)
         */
        private static int getIntProperty(String name)
                throws NumberFormatException {

            String val = getStringProperty(name);

            if (val == null) {
                throw new NumberFormatException(" null string");
            }
            try {
                // For example, "45" yields 45, while "4x" is rethrown with the bad value quoted in
                // the message.
                return Integer.parseInt(val);
            } catch (NumberFormatException nfe) {
                throw new NumberFormatException(" '" + val + "'");
            }
        }
    }
}
