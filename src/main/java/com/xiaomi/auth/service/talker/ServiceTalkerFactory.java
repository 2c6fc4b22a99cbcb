/*
 * Maps each talkerType to a newly created ServiceTalker for getting a token, reading user info, or
 * invalidating a token. Each call builds a fresh instance.
 */
package com.xiaomi.auth.service.talker;

public class ServiceTalkerFactory {
	public enum talkerType {
		GetToken, UserInfo, InvalidateToken
	};

	public static ServiceTalker getTalker(talkerType type) {
		ServiceTalker talker = null;
		switch (type) {
		case GetToken:
			talker = new TalkerGetToken();
			break;
		case UserInfo:
			talker = new TalkerUserInfo();
			break;
		case InvalidateToken:
			talker = new TalkerInvalidateToken();
			break;
		default:
			throw new IllegalArgumentException("unexpted type");
		}
		return talker;
	}
}
