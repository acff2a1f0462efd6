import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Drop down model of the cities that match the typed search text.
 */
public class CityMatchList extends AbstractListModel implements ComboBoxModel {
	private GraphPanel graphpanel;
	private ArrayList matches = new ArrayList();
	private CityItem selected = null;

	public CityMatchList(GraphPanel graphpanel) {
		this.graphpanel = graphpanel;
	}

	/**
	 * Keeps the cities whose name starts with the text, ignoring case, and selects the first.
	 */
	public void search(List citylist, String text) {
		matches.clear();
		String prefix = text.toLowerCase();
		for(int i=0; i<citylist.size(); i++) {
			CityItem citem = (CityItem) citylist.get(i);
			if(citem.name.toLowerCase().startsWith(prefix))
				matches.add(citem);
		}
		fireContentsChanged(this, 0, matches.size());
		setSelectedItem(matches.isEmpty() ? null : matches.get(0));
	}

	public int getSize() {
		return matches.size();
	}

	public Object getElementAt(int index) {
		return matches.get(index);
	}

	/**
	 * A selected match shows its coordinates in the panel.
	 */
	public void setSelectedItem(Object item) {
		selected = (CityItem) item;
		fireContentsChanged(this, -1, -1);
		if(selected != null)
			graphpanel.setCityMatchCoords(selected);
	}

	public Object getSelectedItem() {
		return selected;
	}

	public CityItem getSelectedCityItem() {
		return selected;
	}
}
