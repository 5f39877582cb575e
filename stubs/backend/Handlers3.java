package backend;

import java.util.Map;

public class Handlers3 {

	public static void register(Map<String, Backend.H> m) {
	}
}
