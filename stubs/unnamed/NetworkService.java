package unnamed;

/**
 * Stand-in for the ad SDK's network service, which this repository does not have. There is no
 * network here: requests and closing change nothing beyond the values kept.
 */
final class NetworkService {
    static int connectionState;
    static int connectionMode;

    static void closeConnection() {
    }

    void sendRequest(boolean post, String url, int type, int page, long id) {
    }
}
