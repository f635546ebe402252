/*
 * Loads the grade dictionaries from the REST client into the caches of the grade model classes.
 * There are four groups: descriptive, descriptive text, point and standard grades. Each group's
 * fetch method calls its nested getAll_sync loaders in a fixed order and stops at the first
 * failure. A group sets its flag only when all its loaders succeed, so later calls skip it and a
 * failed group is retried whole on the next call. The instance registers on the authentication
 * event bus when built, and a logout clears every flag so the next session reloads everything.
 */
package pl.calrimex.synergia.backend;

import pl.calrimex.synergia.backend.events.AuthEvent;
import pl.calrimex.synergia.backend.events.CalrimexEventBus;
import pl.calrimex.synergia.backend.models.DescriptiveGrade;
import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.networking.CalrimexRestClient;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades;
import pl.calrimex.synergia.backend.networking.models.RestGrades;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;
import pl.calrimex.synergia.backend.services.CalrimexRestBaseFunctionality;

@SuppressWarnings("UnusedDeclaration")
public class GradesDictionariesFetcher {
	
	/**
	 * Created lazily; getInstance is synchronized so concurrent first calls get the same instance.
	 */
	private static GradesDictionariesFetcher fetcher;
	
	public static synchronized GradesDictionariesFetcher getInstance() {
		if(fetcher == null)
			fetcher = new GradesDictionariesFetcher();
		return fetcher;
	}

	/**
	 * Every loader calls through this shared client.
	 */
	public static CalrimexRestClient client() {
		return CalrimexRestBaseFunctionality.client();
	}	
	
	public GradesDictionariesFetcher() {
		// Registering here is what lets onEvent receive logout events for this instance.
		CalrimexEventBus.getAuthenticationEventBus().register(this);
	}
	
	/**
	 * True only after all four descriptive loaders have succeeded since the last logout.
	 */
	private boolean descriptiveGradesDictionariesFetched;
	public boolean fetchDescriptiveGradesDictionaries() {
		if(!descriptiveGradesDictionariesFetched) {
			// A failure returns false at once. Caches replaced by earlier loaders in the group
			// keep their new data, and the flag stays false, so a retry fetches all four again.
			if(!DescriptiveGrades.Skills.getAll_sync()) 
				return false;
			if(!DescriptiveGrades.Phrases.getAll_sync())
				return false;
			if(!DescriptiveGrades.Types.getAll_sync())
				return false;
            if(!DescriptiveGrades.SubjectCompetences.getAll_sync())
                return false;
			
			descriptiveGradesDictionariesFetched = true;
		}
		return true;
	}

    private boolean descriptiveTextGradesDictionariesFetched;
    public boolean fetchDescriptiveTextGradesDictionaries() {
        if(!descriptiveTextGradesDictionariesFetched) {
            // Writes to the same DescriptiveGrade.Skill cache as the descriptive skills loader, so
            // whichever of the two runs last decides what the cache holds.
            if(!DescriptiveTextGrades.Skills.getAll_sync())
                return false;

            descriptiveTextGradesDictionariesFetched = true;
        }
        return true;
    }

	private boolean pointGradesDictionariesFetched;
	public boolean fetchPointGradesDictionaries() {
		if(!pointGradesDictionariesFetched) {
			// Loads four dictionaries in order: categories, count-to-pot modes, count types, then
			// point dictionaries. Any failure stops the sequence.
			if(!PointGrades.Categories.getAll_sync()) 
				return false;
			if(!PointGrades.Categories.CountToPotMode.getAll_sync())
				return false;
			if(!PointGrades.Categories.CountType.getAll_sync())
				return false;
			if(!PointGrades.Dictionaries.getAll_sync())
				return false;
			
			pointGradesDictionariesFetched = true;
		}
		return true;
	}
	
	private boolean standardGradesDictionariesFetched;
	public boolean fetchStandardGradeDictionaries() {
		if(!standardGradesDictionariesFetched) {
			// Loads scales, then types. If scales fail, types are not requested.
			if(!StandardGrades.Scales.getAll_sync())
				return false;
			if(!StandardGrades.Types.getAll_sync())
				return false;
			
			standardGradesDictionariesFetched = true;
		}
		return true;
	}
	
	
	/**
	 * The event bus calls this on logout. It clears only the flags, not the cached data, so each
	 * fetch method reloads and replaces its caches on its next call.
	 */
	public void onEvent(AuthEvent.Logout event) {
		descriptiveGradesDictionariesFetched = false;
		descriptiveTextGradesDictionariesFetched = false;
		pointGradesDictionariesFetched = false;
		standardGradesDictionariesFetched = false;
	}	
	
	public static class DescriptiveGrades {
		public static class Skills {
			/**
			 * Every loader follows the same rule. A null reply or a non-null requestCode counts as
			 * failure and leaves the cache untouched. Only a reply without a requestCode replaces
			 * the cache with its data.
			 */
			public static boolean getAll_sync() {
				RestDescriptiveGrades.Skills.Reply.List response = client().getAllDescriptiveGradeSkills();
				if(response == null)
					return false;
				if(response.requestCode != null)
					return false;
				DescriptiveGrade.Skill.setNewCache(response.data);
				return true;
			}
		}
		
		public static class Phrases {
			public static boolean getAll_sync() {
				RestDescriptiveGrades.Phrases.Reply.List response = client().getAllDescriptiveGradePhrases();
				if(response == null)
					return false;
				if(response.requestCode != null)
					return false;
				DescriptiveGrade.Phrase.setNewCache(response.data);
				return true;
			}
		}
		
		public static class Types {
			public static boolean getAll_sync() {
				RestDescriptiveGrades.Types.Reply.List response = client().getAllDescriptiveGradeTypes();
				if(response == null)
					return false;
				if(response.requestCode != null)
					return false;
				DescriptiveGrade.Type.setNewCache(response.data);
				return true;
			}
		}

        public static class SubjectCompetences {
            public static boolean getAll_sync() {
                RestDescriptiveGrades.SubjectCompetences.Reply.List response = client().getAllDescriptiveGradeSubjectCompetences();
                if(response == null)
                    return false;
                if(response.requestCode != null)
                    return false;
                DescriptiveGrade.SubjectCompetence.setNewCache(response.data);
                return true;
            }
        }
	}

    public static class DescriptiveTextGrades {
        public static class Skills {
            public static boolean getAll_sync() {
                // Calls the descriptive text skills endpoint but reads the reply as the
                // descriptive skills reply type.
                RestDescriptiveGrades.Skills.Reply.List response = client().getAllDescriptiveTextGradeSkills();
                if(response == null)
                    return false;
                if(response.requestCode != null)
                    return false;
                DescriptiveGrade.Skill.setNewCache(response.data);
                return true;
            }
        }
    }

	public static class PointGrades {
		public static class Categories {
			public static boolean getAll_sync() {
				RestPointGrades.Categories.Reply.List response = client().getAllPointGradeCategories();
				if(response == null)
					return false;
				
				if(response.requestCode != null)
					return false;
				
				PointGrade.Category.setNewCache(response.data);
				return true;
			}
			
			public static class CountToPotMode {
				public static boolean getAll_sync() {
					// The loader is named CountToPotMode, but the reply type is the
					// CountToPotModes list under Categories.
					RestPointGrades.Categories.CountToPotModes.Reply.List response = client().getAllPointGradeCategoryCountToPotModes();
					if(response == null)
						return false;
					
					if(response.requestCode != null)
						return false;
					
					PointGrade.Category.CountToPotMode.setNewCache(response.data);
					return true;
				}
			}
			
			public static class CountType {
				public static boolean getAll_sync() {
					RestPointGrades.Categories.GradeCountTypes.Reply.List response = client().getAllPointGradeCategoryCountTypes();
					if(response == null)
						return false;
					
					if(response.requestCode != null)
						return false;
					
					PointGrade.Category.CountType.setNewCache(response.data);
					return true;
				}
			}
		}
		
		public static class Dictionaries {
			public static boolean getAll_sync() {
				RestPointGrades.Dictionaries.Reply.List response = client().getAllPointGradeDictionaries();
				if(response == null)
					return false;
				
				if(response.requestCode != null)
					return false;
				
				PointGrade.Dictionary.setNewCache(response.data);
				return true;
			}
		}
	}
	
	public static class StandardGrades {
		public static class Scales {
			public static boolean getAll_sync() {
				// Standard grade replies hold their rows in records instead of data, so these two
				// loaders cache response.records.
				RestGrades.Scales.Reply.List response = client().getAllStandardGradeScales();
				if(response == null)
					return false;
				if(response.requestCode != null)
					return false;
				
				StandardGrade.Scale.setNewCache(response.records);
				return true;
			}
		}
		
		public static class Types {
			public static boolean getAll_sync() {
				RestGrades.Types.Reply.List response = client().getAllStandardGradeTypes();
				if(response == null)
					return false;
				if(response.requestCode != null)
					return false;
				
				StandardGrade.Type.setNewCache(response.records);
				return true;
			}
		}
	}

}
