package io.dcloud.uts.baselib;

public final class R {

	private R() {
	}

	public static final class string {

		public static int dcloud_storage_ceiling_error = 0x7f100056;
		public static int dcloud_storage_key_error = 0x7f100057;
		public static int dcloud_storage_native_error = 0x7f100058;
		public static int dcloud_storage_no_db_error = 0x7f100059;
		public static int dcloud_storage_not_find_error = 0x7f10005a;
		public static int dcloud_storage_success = 0x7f10005b;
		public static int dcloud_storage_write_big_error = 0x7f10005c;

		private string() {
		}

	}

}
