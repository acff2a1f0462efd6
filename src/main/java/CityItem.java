/**
 * A city of the city search with its position in world units (1/100000 degree).
 */
public class CityItem {
	public String name;
	public int latitude;
	public int longitude;

	public CityItem(String name, int latitude, int longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * The drop down shows the name.
	 */
	public String toString() {
		return name;
	}
}
