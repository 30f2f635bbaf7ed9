/*
 * The deployment modes. Under OFFLINE, Config's id-name file check always passes.
 */
package lorlalia;

public enum ConfigDeployment {
	LIVE, LAB_TEST, LOCAL_TEST, OFFLINE
}
