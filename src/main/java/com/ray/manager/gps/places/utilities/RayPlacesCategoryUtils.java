package com.ray.manager.gps.places.utilities;

import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sorts place types into the 14 place categories of the search-by-category list. Keys are Google
 * place types, lower-cased Foursquare category names, "personal" and "RAY_PLACE_TYPE" (places
 * created by Ray users). A type missing from the map belongs to category 13, "other".
 */
public final class RayPlacesCategoryUtils {

	public static final int PERSONAL = 0;
	public static final int PUBLIC_RAY_PLACE = 1;
	public static final int FOOD_DRINKS = 2;
	public static final int SHOPS_SERVICES = 3;
	public static final int TRAVEL_TRANSPORT = 4;
	public static final int MEDICAL = 5;
	public static final int RESIDENCE = 6;
	public static final int ARTS_ENTERTAINMENT = 7;
	public static final int EDUCATION = 8;
	public static final int EVENTS = 9;
	public static final int NIGHTLIFE_SPOTS = 10;
	public static final int OUTDOOR_RECREATION = 11;
	public static final int PROFESSIONALS = 12;
	public static final int OTHER = 13;

	/** Category names by index, for logging. */
	public static final String[] placeCategories = { "personal", "public_ray_place", "food_drinks",
			"shops_services", "travel_transport", "medical", "residence", "arts_entertainment",
			"education", "events", "nightlife_spots", "outdoor_recreation", "professionals", "other" };

	/** Spoken category names, in the same order as placeCategories. */
	public static final List<RaySpeechToken> placeCategoriesTok = Arrays.asList(
			SpeechTokens.PERSONAL_CATEGORY, SpeechTokens.PUBLIC_RAY_PLACE_CATEGORY,
			SpeechTokens.FOOD_DRINKS_CATEGORY, SpeechTokens.SHOPS_SERVICES_CATEGORY,
			SpeechTokens.TRAVEL_TRANSPORT_CATEGORY, SpeechTokens.MEDICAL_CATEGORY,
			SpeechTokens.RESIDENCE_CATEGORY, SpeechTokens.ARTS_ENTERTAINMENT_CATEGORY,
			SpeechTokens.EDUCATION_CATEGORY, SpeechTokens.EVENTS_CATEGORY,
			SpeechTokens.NIGHTLIFE_SPOTS_CATEGORY, SpeechTokens.OUTDOOR_RECREATION_CATEGORY,
			SpeechTokens.PROFESSIONALS_CATEGORY, SpeechTokens.OTHER_CATEGORIES);

	public static final Map<String, Integer> placeCategoryMap = new HashMap<String, Integer>();

	/** Types that say nothing about what a place is; they are dropped from a place's categories. */
	private static final Set<String> NON_INFORMATIVE = new HashSet<String>(Arrays.asList(
			"establishment", "point_of_interest", "geocode", "political", "route", "street_address",
			"street_number", "intersection", "premise", "subpremise", "building", "locality",
			"sublocality", "sublocality_level_1", "neighborhood", "postal_code", "country",
			"administrative_area_level_1", "administrative_area_level_2",
			"administrative_area_level_3", "colloquial_area", "floor", "room"));

	static {
		put(PERSONAL, "personal");
		put(PUBLIC_RAY_PLACE, "RAY_PLACE_TYPE");
		put(FOOD_DRINKS, "bakery", "cafe", "food", "meal_delivery", "meal_takeaway", "restaurant",
				"café", "coffee shop", "fast food restaurant", "pizza place", "sandwich place",
				"burger joint", "falafel restaurant", "ice cream shop", "dessert shop", "diner",
				"food truck", "juice bar", "bagel shop", "food court", "snack place");
		put(SHOPS_SERVICES, "atm", "bank", "finance", "beauty_salon", "bicycle_store", "book_store",
				"car_dealer", "car_repair", "car_wash", "clothing_store", "convenience_store",
				"department_store", "electronics_store", "florist", "furniture_store", "gas_station",
				"grocery_or_supermarket", "supermarket", "hair_care", "hardware_store",
				"home_goods_store", "jewelry_store", "laundry", "liquor_store", "locksmith",
				"movie_rental", "pet_store", "post_office", "shoe_store", "shopping_mall", "spa",
				"store", "storage", "grocery store", "shopping mall", "pharmacy store",
				"clothing store", "convenience store", "salon / barbershop", "post office",
				"gas station", "bookstore", "mobile phone shop", "electronics store", "market");
		put(TRAVEL_TRANSPORT, "airport", "bus_station", "subway_station", "train_station",
				"transit_station", "light_rail_station", "taxi_stand", "parking", "car_rental",
				"travel_agency", "lodging", "rv_park", "bus station", "bus stop", "bus line",
				"train station", "metro station", "light rail station", "hotel",
				"hostel", "taxi", "rental car location", "travel agency");
		put(MEDICAL, "hospital", "doctor", "dentist", "pharmacy", "physiotherapist", "health",
				"veterinary_care", "medical center", "doctor's office", "dentist's office",
				"emergency room", "hospital ward", "medical lab", "veterinarian");
		put(RESIDENCE, "residential building (apartment / condo)", "home (private)",
				"housing development", "assisted living", "residence");
		put(ARTS_ENTERTAINMENT, "amusement_park", "aquarium", "art_gallery", "bowling_alley",
				"casino", "movie_theater", "museum", "stadium", "zoo", "art gallery",
				"movie theater", "multiplex", "theater", "concert hall", "music venue",
				"performing arts venue", "arcade", "bowling alley");
		put(EDUCATION, "school", "university", "library", "primary_school", "secondary_school",
				"college & university", "high school", "elementary school",
				"college academic building", "community college", "student center");
		put(EVENTS, "convention center", "event space", "conference", "music festival",
				"festival", "street fair", "trade fair", "wedding hall", "banquet hall");
		put(NIGHTLIFE_SPOTS, "bar", "night_club", "nightclub", "pub", "lounge", "wine bar",
				"beer garden", "cocktail bar", "brewery", "karaoke bar", "sports bar");
		put(OUTDOOR_RECREATION, "park", "campground", "gym", "natural_feature", "playground",
				"beach", "garden", "plaza", "gym / fitness center", "pool", "sports club",
				"trail", "scenic lookout", "dog run", "athletics & sports");
		put(PROFESSIONALS, "accounting", "lawyer", "insurance_agency", "real_estate_agency",
				"local_government_office", "city_hall", "courthouse", "embassy", "fire_station",
				"police", "church", "synagogue", "mosque", "hindu_temple", "place_of_worship",
				"cemetery", "funeral_home", "electrician", "general_contractor", "moving_company",
				"painter", "plumber", "roofing_contractor", "office", "government building",
				"city hall", "police station", "fire station", "embassy / consulate",
				"temple", "tech startup", "coworking space",
				"factory", "non-profit", "insurance office", "real estate office");
	}

	private RayPlacesCategoryUtils() {
	}

	private static void put(int category, String... types) {
		for (String type : types) {
			placeCategoryMap.put(type, category);
		}
	}

	/**
	 * Returns the given types without null, empty and non-informative ones (and without
	 * repeats), keeping their order. A null array gives an empty one.
	 */
	public static String[] cleanedUpCategories(String[] categories) {
		ArrayList<String> cleaned = new ArrayList<String>();
		if (categories != null) {
			for (String category : categories) {
				if (category == null || category.trim().length() == 0) {
					continue;
				}
				if (NON_INFORMATIVE.contains(category.toLowerCase()) || cleaned.contains(category)) {
					continue;
				}
				cleaned.add(category);
			}
		}
		return cleaned.toArray(new String[cleaned.size()]);
	}
}
