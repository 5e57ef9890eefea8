// Stand-in for the Gensee live SDK's com.gensee.common.ServiceType.
package com.gensee.common;

public enum ServiceType { ST_MEETING, ST_CASTLINE, ST_TRAINING }
