/*
 * Callback contract through which connection changes are reported; StatusInfo holds a status
 * string and connected IP, rendered by toJson as a two-field JSON object.
 */
package aldefen.com.app.plugin.net_wrapper;

interface StatusListener {
    void publishStatus(StatusInfo event);

    class StatusInfo {
        String status;
        String connectedIp;

        public StatusInfo(String status, String connectedIp){
            this.status = status;
            this.connectedIp = connectedIp;
        }

        String toJson(){
            return "{\"status\":\""+this.status+"\","+"\"connectedIp\":\""+this.connectedIp+"\"}";
        }
    }
}
