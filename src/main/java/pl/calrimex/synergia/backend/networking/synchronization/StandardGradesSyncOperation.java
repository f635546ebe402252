/*
 * Groups the synchronization operations for standard grades. Grades, their comments and their
 * categories are fetched either for one virtual class or for one lesson, while grade types and
 * scales are fetched in full. Each operation makes its request in sync() through
 * Synchronization.client() and returns a Runnable that passes the reply records to the matching
 * StandardGrade cache setter. It returns null when the reply is missing or carries a requestCode.
 * The outer class and the Comments and Categories holders have no state and only group the nested
 * operations.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.models.StandardGrade;
import pl.calrimex.synergia.backend.networking.models.RestGrades;

public class StandardGradesSyncOperation {

    /**
     * The id is fixed at construction and sent with the request. The result goes to the same
     * StandardGrade.setNewCache as the Lesson variant, so the two differ only in which server
     * query fills it.
     */
    public static class VirtualClass extends SynchronizationOperation {

        private final long virtualClassId;

        public VirtualClass(long virtualClassId) {
            this.virtualClassId = virtualClassId;
        }

        @Override
        public Runnable sync() throws Exception {
            final RestGrades.Reply.List reply = Synchronization.client().getAllStandardGradesForVc(virtualClassId);

            // Null tells the caller the fetch failed, and no cache is touched in that case.
            if (reply == null || reply.requestCode != null) {
                return null;
            }

            // Putting the cache write in a Runnable lets the caller choose the thread that applies
            // it, or apply it at once through fetchAndSave.
            return new Runnable() {
                @Override
                public void run() {
                    StandardGrade.setNewCache(reply.records);
                }
            };

        }
    }

    /**
     * Lesson-scoped counterpart of VirtualClass, querying grades by lesson id.
     */
    public static class Lesson extends SynchronizationOperation {

        private final long lessonId;

        public Lesson(long lessonId) {
            this.lessonId = lessonId;
        }

        @Override
        public Runnable sync() throws Exception {
            final RestGrades.Reply.List reply = Synchronization.client().getAllStandardGradesForLesson(lessonId);

            if (reply == null || reply.requestCode != null) {
                return null;
            }

            return new Runnable() {
                @Override
                public void run() {
                    StandardGrade.setNewCache(reply.records);
                }
            };

        }
    }

    /**
     * Both comment operations write to StandardGrade.Comment.setNewCache, whichever scope they
     * query.
     */
    public static class Comments {
        public static class VirtualClass extends SynchronizationOperation {

            private final long virtualClassId;

            public VirtualClass(long virtualClassId) {
                this.virtualClassId = virtualClassId;
            }

            @Override
            public Runnable sync() throws Exception {
                final RestGrades.Comments.Reply.List reply = Synchronization.client().getStandardGradeCommentsForVc(virtualClassId);

                if (reply == null || reply.requestCode != null) {
                    return null;
                }

                return new Runnable() {
                    @Override
                    public void run() {
                        StandardGrade.Comment.setNewCache(reply.records);
                    }
                };

            }
        }

        public static class Lesson extends SynchronizationOperation {

            private final long lessonId;

            public Lesson(long lessonId) {
                this.lessonId = lessonId;
            }

            @Override
            public Runnable sync() throws Exception {
                final RestGrades.Comments.Reply.List reply = Synchronization.client().getStandardGradeCommentsForLesson(lessonId);

                if (reply == null || reply.requestCode != null) {
                    return null;
                }

                return new Runnable() {
                    @Override
                    public void run() {
                        StandardGrade.Comment.setNewCache(reply.records);
                    }
                };

            }
        }
    }

    /**
     * The category operations mirror the comment pair and write to
     * StandardGrade.Category.setNewCache.
     */
    public static class Categories {
        public static class VirtualClass extends SynchronizationOperation {

            private final long virtualClassId;

            public VirtualClass(long virtualClassId) {
                this.virtualClassId = virtualClassId;
            }

            @Override
            public Runnable sync() throws Exception {
                final RestGrades.Categories.Reply.List reply = Synchronization.client().getStandardGradeCategoriesForVC(virtualClassId);

                if (reply == null || reply.requestCode != null) {
                    return null;
                }

                return new Runnable() {
                    @Override
                    public void run() {
                        StandardGrade.Category.setNewCache(reply.records);
                    }
                };

            }
        }

        public static class Lesson extends SynchronizationOperation {

            private final long lessonId;

            public Lesson(long lessonId) {
                this.lessonId = lessonId;
            }

            @Override
            public Runnable sync() throws Exception {
                final RestGrades.Categories.Reply.List reply = Synchronization.client().getStandardGradeCategoriesForLesson(lessonId);

                if (reply == null || reply.requestCode != null) {
                    return null;
                }

                return new Runnable() {
                    @Override
                    public void run() {
                        StandardGrade.Category.setNewCache(reply.records);
                    }
                };

            }
        }
    }

    /**
     * Grade types need no id and are fetched in full.
     */
    public static class Types extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            final RestGrades.Types.Reply.List reply = Synchronization.client().getAllStandardGradeTypes();

            if (reply == null || reply.requestCode != null) {
                return null;
            }

            return new Runnable() {
                @Override
                public void run() {
                    StandardGrade.Type.setNewCache(reply.records);
                }
            };
        }
    }

    /**
     * Grade scales are fetched in full, like types.
     */
    public static class Scales extends SynchronizationOperation {
        @Override
        public Runnable sync() throws Exception {
            final RestGrades.Scales.Reply.List reply = Synchronization.client().getAllStandardGradeScales();

            if (reply == null || reply.requestCode != null) {
                return null;
            }

            return new Runnable() {
                @Override
                public void run() {
                    StandardGrade.Scale.setNewCache(reply.records);
                }
            };
        }
    }
}
