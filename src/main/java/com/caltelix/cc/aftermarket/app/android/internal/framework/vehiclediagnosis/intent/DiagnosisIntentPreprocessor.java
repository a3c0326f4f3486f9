/*
 * Decides whether a diagnosis start intent goes on to be handled. It returns
 * ReschedulingWakefulService.NULL_INTENT as the skip result when wakeful work is pending or
 * executing, or when conditionHolder holds no condition; otherwise it hands back the start intent
 * unchanged.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.vehiclediagnosis.intent;

import android.content.Intent;

import com.caltelix.cc.aftermarket.app.android.framework.util.Optional;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ConditionHolder;
import com.caltelix.cc.aftermarket.app.android.internal.framework.alarm.ReschedulingWakefulService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiagnosisIntentPreprocessor {
	
	private static final Logger logger = LoggerFactory.getLogger("carla-fw-intent--");
	
	public static Intent preprocess(Intent startIntent, ConditionHolder conditionHolder, boolean pendingOrExecutingWakefulWork) {
		
		// The wakeful-work check comes first, so while work is pending the condition is never
		// read; past this point conditionHolder itself must not be null.
		if (pendingOrExecutingWakefulWork) {
			logger.info("DiagnosisIntentPreprocessor#preprocess: pendingOrExecutingWakefulWork is true, do skip");
			return ReschedulingWakefulService.NULL_INTENT;
		}
		
		if (Optional.fromNullable(conditionHolder.condition).isAbsent()) {
			logger.info("DiagnosisIntentPreprocessor#preprocess:  configuration absent, do skip");
			return ReschedulingWakefulService.NULL_INTENT;
		}
		
		logger.info("DiagnosisIntentPreprocessor#preprocess:  don't skip");
		return startIntent;
	}
}
