package options;

/**
 * Command line options: each option is a whole argument and its value is the next argument.
 */
public class GetOptions {
	String[] args;

	public GetOptions(String[] args) {
		this.args = args;
	}

	/**
	 * The argument after the option, or null when the option or its value is absent.
	 */
	public String getStringOption(String name) {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals(name)) {
				return args[i + 1];
			}
		}
		return null;
	}

	/**
	 * The default is kept when the option is absent or its value is not an integer.
	 */
	public int getIntOption(String name, int defaultValue) {
		try {
			return Integer.parseInt(getStringOption(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * A flag option: true when it is given.
	 */
	public boolean getBooleanOption(String name, boolean defaultValue) {
		for (String arg : args) {
			if (arg.equals(name)) {
				return true;
			}
		}
		return defaultValue;
	}
}
