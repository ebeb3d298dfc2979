package api;

/** Checks the device addresses typed into the settings. */
public final class IpValidator {
    private IpValidator() {
    }

    /** True for a dotted IPv4 address: four numbers 0-255. */
    public static boolean isValidIp(String ip) {
        if (ip == null) return false;
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) return false;
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.chars().allMatch(Character::isDigit)) return false;
            if (Integer.parseInt(part) > 255) return false;
        }
        return true;
    }
}
