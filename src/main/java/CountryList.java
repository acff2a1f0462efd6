import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Drop down model of the countries with their city lists, read from the resource cities.txt.
 * Nothing is selected until the panel or the user selects a country.
 */
public class CountryList extends AbstractListModel implements ComboBoxModel {

	/**
	 * A country with its German and English name and its cities.
	 */
	public class CountryItem {
		String name_de, name_en;
		public ArrayList citylist = new ArrayList();

		CountryItem(String name_de, String name_en) {
			this.name_de = name_de;
			this.name_en = name_en;
		}

		/**
		 * The name in the panel's current language.
		 */
		public String toString() {
			return "de".equals(graphpanel.langcode) ? name_de : name_en;
		}
	}

	private GraphPanel graphpanel;
	private ArrayList countries = new ArrayList();
	private Object selected = null;

	/**
	 * Lines of cities.txt: "* German name;English name" opens a country, "name;latitude;longitude"
	 * adds a city to it, "#" starts a comment.
	 */
	public CountryList(GraphPanel graphpanel, GraphBooter graphboot) {
		this.graphpanel = graphpanel;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
				graphboot.getClass().getResourceAsStream("/cities.txt"), "UTF-8"));
			String line;
			while((line = in.readLine()) != null) {
				if(line.startsWith("#") || line.trim().length() == 0) continue;
				String[] f = line.substring(line.startsWith("*") ? 1 : 0).trim().split(";");
				if(line.startsWith("*"))
					countries.add(new CountryItem(f[0], f[1]));
				else
					((CountryItem) countries.get(countries.size()-1)).citylist.add(
						new CityItem(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2])));
			}
			in.close();
		} catch(IOException e) {
			System.out.println("E: "+e);
		}
	}

	public int getSize() {
		return countries.size();
	}

	public Object getElementAt(int index) {
		return countries.get(index);
	}

	/**
	 * Another country refreshes the city matches.
	 */
	public void setSelectedItem(Object item) {
		selected = item;
		fireContentsChanged(this, -1, -1);
		graphpanel.notifyCityMatchChanged();
	}

	public Object getSelectedItem() {
		return selected;
	}

	public CountryItem getSelectedCountryItem() {
		return (CountryItem) selected;
	}
}
