/*
 * Monitor object that adds nothing beyond passing its name to MonitorObject.
 */
package unnamed;

class ClusterCtiObject extends MonitorObject {
    ClusterCtiObject(String name) {
        super(name);
    }
}
