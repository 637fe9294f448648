/*
 * Caches one Vocabulary per application id and locale, building a DbVocabulary the first time a
 * pair is requested. The cache maps app id to a map of locale to vocabulary. Both getVocabulary
 * and clearCachedVocabulary hold the class lock. Clearing an app drops all of its locales, so the
 * next request rebuilds them.
 */
package com.renrirex.eqrd.vocabulary;

import com.renrirex.iplat4j.core.threadlocal.UserSession;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EqrdVocabularyFactory {

	private static Map<String,Map<Locale,Vocabulary>> vocCache=new HashMap<String,Map<Locale,Vocabulary>>();
	
	public static Vocabulary getVocabulary(){
		// Takes the app id from the session property ruleAppId and always uses Locale.CHINA.
		return getVocabulary((String)UserSession.getInSessionProperty("ruleAppId"), Locale.CHINA);
	}
	
	public static synchronized Vocabulary getVocabulary(String appId, Locale loc) {
		
		Map<Locale,Vocabulary> localeMap=vocCache.get(appId);
		if(localeMap==null){
			synchronized(vocCache){
				localeMap=vocCache.get(appId);				
				if(localeMap==null){
					localeMap=new HashMap<Locale,Vocabulary>();
					vocCache.put(appId, localeMap);
				}
			}
		}
		Vocabulary voc=localeMap.get(loc);
		if(voc!=null)
			return voc;
		else{
			// Re-checks under the lock so each app and locale pair is created once.
			synchronized(vocCache){
				voc=localeMap.get(loc);
				if(voc==null){
					voc=create(appId, loc);
					localeMap.put(loc, voc);
				}
			}
		}
		return voc;
	}

	public static synchronized void clearCachedVocabulary(String appId){
		vocCache.remove(appId);
	}
	
	private static Vocabulary create(String appId, Locale loc){
		return new DbVocabulary(appId,loc);
	}
}
