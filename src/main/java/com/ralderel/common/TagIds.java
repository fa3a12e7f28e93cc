/*
 * Holds the R.id values used as keys for View.setTag(int, Object). The platform rejects keys that
 * are not application resource ids, so the tag keys come from the id table instead of plain
 * numbers.
 */
package com.ralderel.common;

/**
 * View.setTag(int, Object) 用的键标识
 */
public final class TagIds {

	public static final int actionTag = R.id.actionTag;
	public static final int attachmentKey = R.id.attachmentKey;
	public static final int attachmentName = R.id.attachmentName;
	public static final int attachmentState = R.id.attachmentState;
	public static final int attachmentType = R.id.attachmentType;
	public static final int candidate_code = R.id.candidate_code;
	public static final int down_position = R.id.down_position;
	public static final int message_position = R.id.message_position;
	public static final int titleTag = R.id.titleTag;
}
