/*
 * Defines point-grade sync operations: Categories plus three operations nested inside it, and
 * Grades, which fetches grades for a lesson or a virtual class. Each sync() makes one client
 * request, and for a non-null reply with a null requestCode it returns a Runnable that passes
 * reply.data to a PointGrade cache; any other reply gives null. Nothing in this class runs them;
 * the caller picks and runs the operations it needs.
 */
package pl.calrimex.synergia.backend.networking.synchronization;

import pl.calrimex.synergia.backend.models.PointGrade;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;

/**
 * Only a holder for the nested operations; it has no fields or methods of its own.
 */
public class PointGradesSyncOperation {

    public static class Categories extends SynchronizationOperation {

        @Override
        public Runnable sync() throws Exception {
            RestPointGrades.Categories.Reply.List reply = Synchronization.client().getAllPointGradeCategories();
            if (reply != null && reply.requestCode == null) {
                return new Runnable() {
                    @Override
                    public void run() {
                        PointGrade.Category.setNewCache(reply.data);
                    }
                };
            } else return null;
        }


        /**
         * This is a static class nested inside Categories, so outside code refers to it as
         * PointGradesSyncOperation.Categories.Dictionaries.
         */
        public static class Dictionaries extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                RestPointGrades.Dictionaries.Reply.List reply = Synchronization.client().getAllPointGradeDictionaries();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            PointGrade.Dictionary.setNewCache(reply.data);
                        }
                    };
                } else return null;
            }
        }

        public static class CountToPotMode extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                // The count-to-pot modes are fetched from their own endpoint and go to a cache
                // nested under PointGrade.Category.
                RestPointGrades.Categories.CountToPotModes.Reply.List reply = Synchronization.client().getAllPointGradeCategoryCountToPotModes();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            PointGrade.Category.CountToPotMode.setNewCache(reply.data);
                        }
                    };
                } else return null;
            }
        }

        public static class CountType extends SynchronizationOperation {

            @Override
            public Runnable sync() throws Exception {
                // The count types use the same reply check and are written to
                // PointGrade.Category.CountType.
                RestPointGrades.Categories.GradeCountTypes.Reply.List reply = Synchronization.client().getAllPointGradeCategoryCountTypes();
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            PointGrade.Category.CountType.setNewCache(reply.data);
                        }
                    };
                } else return null;
            }
        }

    }

    public static class Grades {
        public static class Lesson extends SynchronizationOperation {
            /**
             * Fixed at construction, so each instance fetches grades for exactly one lesson.
             */
            private final long lessonId;

            public Lesson(long lessonId) {
                this.lessonId = lessonId;
            }

            @Override
            public Runnable sync() throws Exception {
                RestPointGrades.Reply.List reply = Synchronization.client().getAllPointGradesForLesson(lessonId);
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            // Lesson and VirtualClass both pass their grades to the same
                            // PointGrade.setNewCache.
                            PointGrade.setNewCache(reply.data);
                        }
                    };
                } else return null;
            }
        }

        public static class VirtualClass extends SynchronizationOperation {
            /**
             * Fixed at construction, so each instance fetches grades for exactly one virtual
             * class, the same way Lesson works.
             */
            private final long vcId;

            public VirtualClass(long vcId) {
                this.vcId = vcId;
            }

            @Override
            public Runnable sync() throws Exception {
                RestPointGrades.Reply.List reply = Synchronization.client().getAllPointGradesForVirtualClass(vcId);
                if (reply != null && reply.requestCode == null) {
                    return new Runnable() {
                        @Override
                        public void run() {
                            PointGrade.setNewCache(reply.data);
                        }
                    };
                } else return null;
            }
        }
    }




}
