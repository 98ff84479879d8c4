package com.telvizo.client.util.network;

/**
 * The type Data server.
 */
public class DataServer {

    private static final String TAG = DataServer.class.getSimpleName();

    private final ServerAddress serverAddress;

    /**
     * Instantiates a new Data server.
     *
     * @param serverAddress the server address
     */
    public DataServer(ServerAddress serverAddress) {
        this.serverAddress = serverAddress;
    }

    /**
     * The type Server address.
     */
    public static class ServerAddress {

        /**
         * The Ip address.
         */
        public final String ipAddress;
        /**
         * The Port.
         */
        public final int port;

        @Override
        public String toString() {
            return String.format("%s:%d", ipAddress, port);
        }

        /**
         * Instantiates a new Server address.
         *
         * @param ipAddress the ip address
         * @param port      the port
         */
        public ServerAddress(String ipAddress, int port) {
            this.ipAddress = ipAddress;
            this.port = port;
        }

        /**
         * Is address valid boolean.
         *
         * @param fullAddress the full address
         * @return the boolean
         */
        public static boolean isAddressValid(String fullAddress) {
            return fullAddress.matches("\\s*(\\d+\\.\\d+\\.\\d+\\.\\d+)(:(\\d+))?\\s*");
        }

        /**
         * Parse address server address.
         *
         * @param fullAddress the full address
         * @return the server address
         */
        public static ServerAddress parseAddress(String fullAddress) {
            String[] parts = fullAddress.split(":");
            String ipAddress = parts[0].trim();
            int port = 0;
            if (parts.length > 1)
                port = Integer.parseInt(parts[1].trim());
            return new ServerAddress(ipAddress, port);
        }

    }

}
