package auth;

/**
 * How a sign-in request authenticates; carried as the Mode of a ManualAuthRequest.
 */
public enum AuthMode {
}
