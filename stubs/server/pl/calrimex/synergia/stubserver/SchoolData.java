/*
 * Stand-in for the school register's REST API (stubs/server), which can't be had here: the school's
 * records, kept in memory per resource as the JSON the app's networking/models read. It starts from
 * stubs/server/school.json, stores what the app posts and puts, removes what it deletes, and works
 * out the few derived replies (who am I, filled lessons, attendance statistics, averages, behaviour
 * grade proposals).
 */
package pl.calrimex.synergia.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each call is answered by answer(), which chooses the reply by method and path: computed GET
 * replies first, then a whole resource filtered by list(), then one record read by id. A POST to a
 * resource in SAVE_KEYS turns the body into a record with fromBody(), numbers it from the shared
 * nextId counter and fills derived fields with derive(); PUT and DELETE change or remove a record
 * found by id. Every reply reads and changes the same resources map, so a record posted in one
 * call shows up in later lists, averages and statistics.
 */
final class SchoolData {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Pattern STANDARD_GRADE = Pattern.compile("([0-6])([+-]?)");
    private static final DateTimeFormatter ADD_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The resources the app writes, with the key of the one record in their save replies. */
    private static final Map<String, String> SAVE_KEYS = Map.ofEntries(
            Map.entry("Attendances", "Attendance"), Map.entry("Realizations", "Realization"),
            Map.entry("Realizations/ThematicTeaching", "Realization"), Map.entry("HomeWorks", "HomeWork"),
            Map.entry("HomeWorkAssignments", "HomeWorkAssignment"), Map.entry("Grades", "Grade"),
            Map.entry("Grades/Comments", "Comment"), Map.entry("Grades/Categories", "Category"),
            Map.entry("DescriptiveTextGrades", "DescriptiveTextGrade"), Map.entry("DescriptiveGrades", "Grade"),
            Map.entry("DescriptiveGrades/Comments", "Comment"), Map.entry("PointGrades/Categories", "Category"),
            Map.entry("PointGrades", "Grade"), Map.entry("PointGrades/Comments", "Comment"),
            Map.entry("TextGrades", "TextGrade"), Map.entry("BehaviourGrades", "Grade"),
            Map.entry("BehaviourGrades/Points", "Grade"), Map.entry("BehaviourGrades/Points/Comments", "Comment"),
            Map.entry("Notes", "Note"));
    /** Where records name the teacher who added them, when not under "AddedBy". */
    private static final Map<String, String> CREATOR_KEYS = Map.of("Notes", "Teacher", "HomeWorks", "CreatedBy",
            "HomeWorkAssignments", "Teacher", "Grades/Categories", "Teacher", "PointGrades/Categories", "Teacher", "BehaviourGrades", "Teacher");
    /** The resources the app reads one record of by id. */
    private static final Map<String, String> READ_ONE_KEYS = Map.of("Lessons", "Lesson", "VirtualClasses", "VirtualClass", "Users", "User");
    /** List keys other than the resource's last path segment. */
    private static final Map<String, String> LIST_KEYS = Map.of("PointGrades", "Grades", "DescriptiveGrades", "Grades",
            "DescriptiveTextGrades", "Grades", "TextGrades", "Grades", "BehaviourGrades", "Grades",
            "BehaviourGrades/Points", "Grades", "Realizations/ThematicTeaching", "Realizations",
            "Educators/EducatorCalendarTasks/Types", "EducatorCalendarTasksTypes");
    /** Request body keys that hold ids of other records; the records keep them as {"Id": ..}. */
    private static final Set<String> POINTERS = Set.of("lesson", "student", "type", "category", "virtualClass", "class",
            "skill", "dictionary", "substitution", "teacher", "typeOfClasses", "typeOfDays", "color", "countToPotMode",
            "gradeCountType", "scale", "subject", "parentCategory", "supportTeachers", "implementedSkills", "forLessons");
    /** Request body keys that the records of a resource keep under another name. */
    private static final Map<String, Map<String, String>> RENAMED = Map.of(
            "DescriptiveGrades", Map.of("grade", "RealGradeValue", "phrase", "PhraseId"),
            "BehaviourGrades/Points", Map.of("grade", "Value"),
            "BehaviourGrades/Points/Comments", Map.of("content", "Text"));

    private final Map<String, List<ObjectNode>> resources = new LinkedHashMap<>();
    private final List<ObjectNode> accounts = new ArrayList<>();
    /** The error logs the app uploads (POST /Log); an upload with no log is refused. */
    private final List<ObjectNode> logs = new ArrayList<>();
    private long nextId = 1000;

    /**
     * The file's dates are moved by whole weeks so that its "Today" falls in the current week, and
     * the school's SchoolYear becomes the one that holds today.
     */
    SchoolData(Path file) throws IOException {
        JsonNode root = JSON.readTree(file.toFile());
        LocalDate today = LocalDate.now();
        long shift = Math.floorDiv(ChronoUnit.DAYS.between(LocalDate.parse(root.get("Today").asText()), today), 7) * 7;
        root.get("Accounts").forEach(a -> accounts.add((ObjectNode) a));
        root.get("Resources").fields().forEachRemaining(e -> {
            List<ObjectNode> records = new ArrayList<>();
            e.getValue().forEach(r -> records.add((ObjectNode) shiftDates(r, shift)));
            resources.put(e.getKey(), records);
        });
        resources.get("Schools").forEach(s -> s.put("SchoolYear", today.minusMonths(8).getYear()));
    }

    private static JsonNode shiftDates(JsonNode node, long days) {
        if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) ((ArrayNode) node).set(i, shiftDates(node.get(i), days));
        } else if (node.isObject()) {
            node.fields().forEachRemaining(e -> e.setValue(shiftDates(e.getValue(), days)));
        } else if (node.isTextual() && node.asText().length() >= 10 && DATE.matcher(node.asText().substring(0, 10)).matches()) {
            String text = node.asText();
            return JSON.getNodeFactory().textNode(LocalDate.parse(text.substring(0, 10)).plusDays(days) + text.substring(10));
        }
        return node;
    }

    ObjectNode account(String login, String password) {
        for (ObjectNode a : accounts)
            if (a.path("Login").asText().equals(login) && (password == null || a.path("Password").asText().equals(password)))
                return a;
        return null;
    }

    List<ObjectNode> records(String resource) {
        return resource.equals("Log") ? logs : resources.getOrDefault(resource, List.of());
    }

    /**
     * The reply to one API call, for the signed-in account; null when there is no such resource or
     * record.
     */
    JsonNode answer(String method, String path, Map<String, String> query, JsonNode body, ObjectNode account) {
        String userId = account.path("UserId").asText();
        String resource = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
        String id = path.substring(path.lastIndexOf('/') + 1);
        ObjectNode reply = JSON.createObjectNode();
        if (method.equals("GET")) {
            switch (path) {
                case "SystemData":
                    reply.put("Date", LocalDate.now().toString());
                    return reply.put("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
                case "Me":
                    JsonNode user = find("Users", userId);
                    ObjectNode me = reply.putObject("Me").putObject("Account");
                    me.put("UserId", account.path("UserId").asLong()).put("Login", account.path("Login").asText());
                    me.put("FirstName", user.path("FirstName").asText()).put("LastName", user.path("LastName").asText());
                    me.put("Email", account.path("Email").asText()).put("GroupId", account.path("GroupId").asInt());
                    return reply;
                case "Schools":
                    return reply.set("School", records("Schools").get(0));
                case "Attendances/FilledByTeacher":
                case "Realizations/FilledByTeacher":
                    return reply.set("FilledByTeacher", filledByTeacher(path.startsWith("Attendances")
                            ? List.of("Attendances") : List.of("Realizations", "Realizations/ThematicTeaching"),
                            Integer.parseInt(query.get("forYear")), Integer.parseInt(query.get("forWeek")), userId));
            }
            if (resource.equals("Attendances/LessonsStatistics"))
                return reply.set("LessonsStatistics", attendanceStatistics(Set.of(id.split(","))));
            if (path.endsWith("Averages")) {
                String grades = resource.equals("Grades") ? "Grades" : "PointGrades";
                String scope = query.containsKey("lesson") ? "lesson" : "virtualClass";
                return reply.set("Averages", averages(grades, grades + "/Categories", id.startsWith("Students"), scope, query.get(scope)));
            }
            if (path.equals("BehaviourGrades/SystemProposal"))
                return reply.set("SystemProposal", behaviourProposals(query.containsKey("lesson") ? "lesson" : "virtualClass", query));
            if (resources.containsKey(path))
                return reply.set(LIST_KEYS.getOrDefault(path, id), list(path, query));
            if (READ_ONE_KEYS.containsKey(resource) && find(resource, id) != null)
                return reply.set(READ_ONE_KEYS.get(resource), find(resource, id));
        } else if (method.equals("POST") && path.equals("Log") && body.hasNonNull("log")) {
            ObjectNode log = JSON.createObjectNode().put("Id", nextId++).put("AddDate", LocalDateTime.now().format(ADD_DATE));
            log.set("Log", body.path("log"));
            logs.add(log);
            return reply.put("ErrorId", log.get("Id").asText());
        } else if (method.equals("POST") && SAVE_KEYS.containsKey(path)) {
            ObjectNode record = fromBody(path, body).put("Id", nextId++);
            record.put("AddDate", LocalDateTime.now().format(ADD_DATE));
            String creator = CREATOR_KEYS.getOrDefault(path, "AddedBy");
            if (!record.has(creator)) record.putObject(creator).put("Id", account.path("UserId").asLong());
            resources.get(path).add(derive(path, record));
            return reply.set(SAVE_KEYS.get(path), record);
        } else if (SAVE_KEYS.containsKey(resource) && find(resource, id) != null) {
            ObjectNode record = find(resource, id);
            if (method.equals("DELETE")) {
                resources.get(resource).remove(record);
                return reply;
            }
            if (method.equals("PUT")) {
                record.setAll(fromBody(resource, body));
                return reply.set(SAVE_KEYS.get(resource), derive(resource, record));
            }
        }
        return null;
    }

    /** The records of a resource that match every query parameter. */
    private ArrayNode list(String resource, Map<String, String> query) {
        ArrayNode result = JSON.createArrayNode();
        for (ObjectNode record : records(resource)) {
            boolean matches = true;
            for (Map.Entry<String, String> q : query.entrySet()) {
                String key = q.getKey(), value = q.getValue();
                String date = record.path("Date").asText();
                switch (key) {
                    case "columns": break;
                    case "lesson": case "virtualClass": matches &= inScope(resource, record, key, value); break;
                    case "dateFrom": matches &= date.compareTo(value) >= 0; break;
                    case "dateTo": matches &= date.length() >= 10 && date.substring(0, 10).compareTo(value) <= 0; break;
                    case "onlyTeachers": matches &= !value.equals("true") || record.path("ClassRegisterNumber").asInt(-1) == -1; break;
                    default:
                        JsonNode field = record.path(Character.toUpperCase(key.charAt(0)) + key.substring(1));
                        matches &= (field.isObject() ? field.path("Id") : field).asText().equals(value);
                }
            }
            if (!matches) continue;
            if (query.containsKey("columns")) {
                ObjectNode projected = result.addObject();
                for (String column : query.get("columns").split(",")) if (record.has(column)) projected.set(column, record.get(column));
            } else result.add(record);
        }
        return result;
    }

    /**
     * Whether a record belongs to a lesson or a virtual class: through its own virtual class,
     * lesson or lessons, else through its parent grade, class or student.
     */
    private boolean inScope(String resource, JsonNode record, String key, String id) {
        boolean forVirtualClass = key.equals("virtualClass");
        JsonNode virtualClass = forVirtualClass ? find("VirtualClasses", id) : null;
        Set<String> lessons = new HashSet<>();
        if (!forVirtualClass) lessons.add(id);
        else if (virtualClass != null) {
            lessons.add(idOf(virtualClass.path("Lesson")));
            virtualClass.path("SubLessons").forEach(l -> lessons.add(idOf(l)));
        }
        if (isPointer(record.path("VirtualClass"))) return forVirtualClass && idOf(record.path("VirtualClass")).equals(id);
        if (isPointer(record.path("Lesson"))) return lessons.contains(idOf(record.path("Lesson")));
        if (record.path("ForLessons").size() > 0) {
            for (JsonNode lesson : record.path("ForLessons")) if (lessons.contains(idOf(lesson))) return true;
            return false;
        }
        String parent = resource.contains("/") ? resource.substring(0, resource.lastIndexOf('/')) : "";
        if (isPointer(record.path("Grade")) && resources.containsKey(parent)) {
            JsonNode grade = find(parent, idOf(record.path("Grade")));
            return grade != null && inScope(parent, grade, key, id);
        }
        Set<String> classes = new HashSet<>();
        for (String lesson : lessons) if (find("Lessons", lesson) != null) classes.add(idOf(find("Lessons", lesson).path("Class")));
        if (isPointer(record.path("Class"))) return classes.contains(idOf(record.path("Class")));
        if (isPointer(record.path("Student"))) {
            String student = idOf(record.path("Student"));
            if (virtualClass != null) {
                for (JsonNode member : virtualClass.path("Students")) if (idOf(member.path("Student")).equals(student)) return true;
                return false;
            }
            JsonNode user = find("Users", student);
            return user != null && classes.contains(idOf(user.path("Class")));
        }
        return true;
    }

    /** A request body (lower camel case keys, ids) as a record (capitalized keys, pointers). */
    private ObjectNode fromBody(String resource, JsonNode body) {
        ObjectNode record = JSON.createObjectNode();
        Map<String, String> renamed = RENAMED.getOrDefault(resource, Map.of());
        body.fields().forEachRemaining(e -> {
            String key = e.getKey();
            if (key.equalsIgnoreCase("Id") || key.equals("Status") || key.equals("Url")) return;
            record.set(renamed.getOrDefault(key, Character.toUpperCase(key.charAt(0)) + key.substring(1)), fromBodyValue(resource, key, e.getValue()));
        });
        return record;
    }

    private JsonNode fromBodyValue(String resource, String key, JsonNode value) {
        if (value.isArray()) {
            ArrayNode values = JSON.createArrayNode();
            value.forEach(v -> values.add(fromBodyValue(resource, key, v)));
            return values;
        }
        if (value.isObject()) return fromBody(resource, value);
        boolean pointer = POINTERS.contains(key) || key.equals("grade") && resource.endsWith("Comments");
        return pointer ? JSON.createObjectNode().set("Id", value) : value;
    }

    /**
     * Fills what the register works out itself: subject from the lesson, semester, point values,
     * and a descriptive grade's type name, range and phrase.
     */
    private ObjectNode derive(String resource, ObjectNode record) {
        JsonNode lesson = find("Lessons", idOf(record.path("Lesson")));
        if (lesson != null && !record.has("Subject")) record.set("Subject", lesson.get("Subject"));
        JsonNode student = find("Users", idOf(record.path("Student")));
        JsonNode clazz = student == null ? null : find("Classes", idOf(student.path("Class")));
        String date = record.path("Date").asText();
        if (clazz != null && date.length() >= 10)
            record.put("Semester", date.substring(0, 10).compareTo(clazz.path("EndFirstSemester").asText()) <= 0 ? 1 : 2);
        if (resource.equals("PointGrades")) {
            JsonNode dictionary = find("PointGrades/Dictionaries", idOf(record.path("Dictionary")));
            if (dictionary != null) record.put("Grade", dictionary.path("Value").asText());
            record.put("GradeValue", record.path("Grade").asText());
        }
        if (resource.equals("DescriptiveGrades")) {
            for (ObjectNode type : records("DescriptiveGrades/Types"))
                if (type.path("Value").equals(record.path("RealGradeValue")))
                    record.put("Map", type.path("Name").asText()).put("Grade", type.path("GradeRange").asInt());
            JsonNode phrase = find("DescriptiveGrades/Phrases", record.path("PhraseId").asText());
            record.put("Phrase", phrase == null ? null : phrase.path("Content").asText());
        }
        return record;
    }

    private ArrayNode filledByTeacher(List<String> sources, int year, int week, String userId) {
        Map<String, ArrayNode> byDate = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (String source : sources) for (ObjectNode record : records(source)) {
            String date = record.path("Date").asText();
            if (date.length() < 10 || !idOf(record.path("AddedBy")).equals(userId)) continue;
            LocalDate day = LocalDate.parse(date.substring(0, 10));
            if (day.get(IsoFields.WEEK_BASED_YEAR) != year || day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) != week) continue;
            int from = record.has("LessonNo") ? record.get("LessonNo").asInt() : record.path("LessonNoFrom").asInt();
            int to = record.has("LessonNo") ? from : record.path("LessonNoTo").asInt(from);
            for (int lessonNo = from; lessonNo <= to; lessonNo++) {
                if (!seen.add(day + "/" + lessonNo + "/" + idOf(record.path("Lesson")) + "/" + idOf(record.path("VirtualClass")))) continue;
                ObjectNode filled = byDate.computeIfAbsent(day.toString(), d -> JSON.createArrayNode()).addObject().put("LessonNo", lessonNo);
                filled.set("Lesson", isPointer(record.path("Lesson")) ? record.get("Lesson") : null);
                filled.set("VirtualClass", isPointer(record.path("VirtualClass")) ? record.get("VirtualClass") : null);
            }
        }
        ArrayNode result = JSON.createArrayNode();
        byDate.forEach((date, lessons) -> result.addObject().put("Date", date).set("LessonNo", lessons));
        return result;
    }

    /** Per student of the given lessons, how many of their attendances are presences and absences. */
    private ArrayNode attendanceStatistics(Set<String> lessonIds) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (ObjectNode attendance : records("Attendances")) {
            if (!lessonIds.contains(idOf(attendance.path("Lesson")))) continue;
            JsonNode type = find("Attendances/Types", idOf(attendance.path("Type")));
            int[] count = counts.computeIfAbsent(idOf(attendance.path("Student")), s -> new int[2]);
            count[type != null && type.path("IsPresenceKind").asBoolean() ? 0 : 1]++;
        }
        ArrayNode result = JSON.createArrayNode();
        counts.forEach((student, count) -> {
            ObjectNode statistic = result.addObject();
            statistic.putObject("Student").put("Id", Long.parseLong(student));
            statistic.put("Attendances", count[0]).put("Absences", count[1]);
        });
        return result;
    }

    /**
     * Weighted averages of the grades in a lesson or virtual class, per student or per category,
     * for each semester and the whole year; only categories counted to the average take part, and
     * -1 stands for no grade.
     */
    private ArrayNode averages(String gradesResource, String categoriesResource, boolean perStudent, String scope, String scopeId) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (ObjectNode grade : records(gradesResource)) {
            JsonNode category = find(categoriesResource, idOf(grade.path("Category")));
            double value = valueOf(grade);
            if (category == null || !category.path("CountToTheAverage").asBoolean() || Double.isNaN(value)
                    || !inScope(gradesResource, grade, scope, scopeId)) continue;
            double weight = category.path("Weight").asDouble(1);
            double[] sum = sums.computeIfAbsent(idOf(grade.path(perStudent ? "Student" : "Category")), k -> new double[6]);
            for (int slot : new int[]{grade.path("Semester").asInt() - 1, 2}) {
                if (slot < 0 || slot > 2) continue;
                sum[slot * 2] += weight * value;
                sum[slot * 2 + 1] += weight;
            }
        }
        ArrayNode result = JSON.createArrayNode();
        sums.forEach((key, sum) -> {
            ObjectNode average = result.addObject();
            average.putObject(perStudent ? "Student" : "Category").put("Id", Long.parseLong(key));
            average.putObject(scope.equals("lesson") ? "Lesson" : "VirtualClass").put("Id", Long.parseLong(scopeId));
            String[] names = {"Semester1", "Semester2", "FullYear"};
            for (int slot = 0; slot < 3; slot++)
                average.put(names[slot], sum[slot * 2 + 1] > 0 ? sum[slot * 2] / sum[slot * 2 + 1] : -1);
        });
        return result;
    }

    /**
     * Per student of a lesson or virtual class, for each semester, the behaviour grade type with the
     * highest FromPoints that the unit's start points plus the student's points of that semester reach.
     */
    private ArrayNode behaviourProposals(String scope, Map<String, String> query) {
        ArrayNode result = JSON.createArrayNode();
        for (ObjectNode user : records("Users")) {
            ObjectNode proposal = JSON.createObjectNode();
            proposal.putObject("Student").set("Id", user.get("Id"));
            if (!user.has("Class") || !inScope("BehaviourGrades/SystemProposal", proposal, scope, query.get(scope))) continue;
            JsonNode startPoints = find("Units", idOf(user.path("Unit"))).path("BehaviourGradesSettings").path("StartPoints");
            for (int semester = 1; semester <= 2; semester++) {
                int sum = startPoints.path("Semester" + semester).asInt();
                for (ObjectNode point : records("BehaviourGrades/Points"))
                    if (idOf(point.path("Student")).equals(user.get("Id").asText()) && point.path("Semester").asInt() == semester)
                        sum += point.path("Value").asInt();
                JsonNode proposed = null;
                for (ObjectNode type : records("BehaviourGrades/Types"))
                    if (type.path("FromPoints").asInt() <= sum && (proposed == null || type.path("FromPoints").asInt() > proposed.path("FromPoints").asInt()))
                        proposed = type;
                if (proposed != null) proposal.putObject("Semester" + semester + "Type").set("Id", proposed.get("Id"));
            }
            result.add(proposal);
        }
        return result;
    }

    /** "5+" is 5.5 and "5-" 4.75; point grades count by their value. */
    private static double valueOf(JsonNode grade) {
        String text = grade.path(grade.has("GradeValue") ? "GradeValue" : "Grade").asText().replace(',', '.');
        Matcher standard = STANDARD_GRADE.matcher(text);
        if (standard.matches())
            return Integer.parseInt(standard.group(1)) + (standard.group(2).equals("+") ? 0.5 : standard.group(2).equals("-") ? -0.25 : 0);
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private ObjectNode find(String resource, String id) {
        for (ObjectNode record : records(resource)) if (record.path("Id").asText().equals(id)) return record;
        return null;
    }

    private static boolean isPointer(JsonNode node) {
        return node.isObject() && node.has("Id");
    }

    private static String idOf(JsonNode pointer) {
        return pointer.path("Id").asText();
    }
}
