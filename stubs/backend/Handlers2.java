package backend;

import java.util.Map;

public class Handlers2 {

	public static void register(Map<String, Backend.H> m) {
	}
}
