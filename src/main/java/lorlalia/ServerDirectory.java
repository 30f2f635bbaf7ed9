/*
 * Global holder of the server Config: each construction replaces the static instance, so
 * getDirectory returns the latest directory, or null before any.
 */
package lorlalia;

public class ServerDirectory {
    static public ServerDirectory staticDirectory;
    Config config;

    public ServerDirectory(Config c) {
        config = c;
        staticDirectory = this;
    }

    static public ServerDirectory getDirectory() {
        return staticDirectory;
    }

    public Config getConfig() {
        return config;
    }
}
