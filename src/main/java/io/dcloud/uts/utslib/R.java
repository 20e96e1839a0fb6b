package io.dcloud.uts.utslib;

public final class R {

	private R() {} // prevent instantiation

}
