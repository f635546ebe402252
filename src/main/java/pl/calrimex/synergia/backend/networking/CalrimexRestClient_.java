/*
 * Talks to a JSON REST API under one root URL, covering users, lessons, virtual classes,
 * attendances, realizations, homeworks, several kinds of grades, notes and a number of lookup
 * lists. The constructor fixes that root from run-time and build-time settings, trims the template
 * to a JSON converter and a string converter, and installs the request interceptor. After that,
 * the request methods differ only in HTTP method, path, URL variables and reply class. Most
 * narrowed readers pass a lesson or virtualClass id as a query parameter, while single-record
 * reads, updates and deletes put the id in the path. Every POST writer except the log upload has a
 * PUT and a DELETE partner at the same path plus /{id}, and each POST and PUT pair shares a method
 * name, told apart by the leading id argument. Each request reads the template field when it runs
 * and the handler field only when it fails, so both can be replaced at any time.
 */
package pl.calrimex.synergia.backend.networking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import pl.calrimex.synergia.backend.networking.conf.CalrimexRestInterceptor;
import pl.calrimex.synergia.backend.networking.models.Attendances;
import pl.calrimex.synergia.backend.networking.models.BaseModelClass;
import pl.calrimex.synergia.backend.networking.models.Color;
import pl.calrimex.synergia.backend.networking.models.ErrorLog;
import pl.calrimex.synergia.backend.networking.models.FilledByTeacher;
import pl.calrimex.synergia.backend.networking.models.FreeDays;
import pl.calrimex.synergia.backend.networking.models.Lesson;
import pl.calrimex.synergia.backend.networking.models.Me;
import pl.calrimex.synergia.backend.networking.models.Realizations;
import pl.calrimex.synergia.backend.networking.models.RestAverageGrades;
import pl.calrimex.synergia.backend.networking.models.RestBehaviourGrades;
import pl.calrimex.synergia.backend.networking.models.RestConferences;
import pl.calrimex.synergia.backend.networking.models.RestCrossedOutStudent;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveGrades;
import pl.calrimex.synergia.backend.networking.models.RestDescriptiveTextGrades;
import pl.calrimex.synergia.backend.networking.models.RestDuties;
import pl.calrimex.synergia.backend.networking.models.RestEducatorTask;
import pl.calrimex.synergia.backend.networking.models.RestGrades;
import pl.calrimex.synergia.backend.networking.models.RestHelp;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorkAssignments;
import pl.calrimex.synergia.backend.networking.models.RestHomeWorks;
import pl.calrimex.synergia.backend.networking.models.RestLogErrorCode;
import pl.calrimex.synergia.backend.networking.models.RestLuckyNumber;
import pl.calrimex.synergia.backend.networking.models.RestNotes;
import pl.calrimex.synergia.backend.networking.models.RestPointGrades;
import pl.calrimex.synergia.backend.networking.models.RestSchool;
import pl.calrimex.synergia.backend.networking.models.RestSchoolNotices;
import pl.calrimex.synergia.backend.networking.models.RestStatistics;
import pl.calrimex.synergia.backend.networking.models.RestTextGrades;
import pl.calrimex.synergia.backend.networking.models.Subject;
import pl.calrimex.synergia.backend.networking.models.Substitution;
import pl.calrimex.synergia.backend.networking.models.SystemData;
import pl.calrimex.synergia.backend.networking.models.TimetableEntry;
import pl.calrimex.synergia.backend.networking.models.Unit;
import pl.calrimex.synergia.backend.networking.models.User;
import pl.calrimex.synergia.backend.networking.models.VirtualClass;
import pl.calrimex.synergia.settings.BuildTimeSettings;
import pl.calrimex.synergia.settings.RunTimeSettings;

/**
 * Implements CalrimexRestClient with one blocking HTTP exchange per method against a fixed API root.
 * Every method has the same shape. It builds an Accept: application/json header and wraps it, with
 * an optional body, in an HttpEntity. It calls restTemplate.exchange and returns only the decoded
 * body. A NestedRuntimeException from the exchange goes to restErrorHandler when one is set, and
 * the method then returns null. With no handler the exception is rethrown unchanged. A null result
 * can therefore mean either a failure absorbed by the handler or a response that had no body, and
 * callers need to handle both.
 */
public final class CalrimexRestClient_
    implements CalrimexRestClient
{


    /**
     * The template every request method reads at call time. It starts as the instance built in the
     * constructor and is replaced wholesale by setRestTemplate, converter list included.
     */
    private RestTemplate restTemplate;
    /**
     * Holds the name and value pairs given to setHeader. A later put with the same name replaces
     * the earlier value.
     */
    private HashMap<String, String> availableHeaders = new HashMap<String, String>();
    /**
     * Null until setRestErrorHandler is called. While it stays null, the catch block of every
     * request method rethrows instead of returning null.
     */
    private RestErrorHandler restErrorHandler;
    /**
     * Root plus version with no separator added, for example R and V give RV, so that getAllUsers
     * requests RV/Users. Every request path below starts with a slash and is appended to this
     * string.
     */
    private String rootUrl;

    /**
     * The template has to exist before getRestTemplate is used below to reconfigure it. rootUrl is
     * read from the settings only here, so a server setting changed later reaches only clients
     * created after the change.
     */
    public CalrimexRestClient_(Context context) {
        this.restTemplate = new RestTemplate();
        // Plain string concatenation. A slash missing or doubled between root and version shows up
        // in every URL this client builds, since no method normalises it.
        this.rootUrl = RunTimeSettings.Server.rootUrl.value() + BuildTimeSettings.WEBSERVICE_VERSION;
        // Removing the defaults leaves only the two converters added next. A reply in a media type
        // neither can read makes exchange throw a RestClientException, which the request methods
        // catch like any other NestedRuntimeException.
        getRestTemplate().getMessageConverters().clear();
        // Converters are tried in list order, so Jackson gets the first chance both to read every
        // reply and to write every request body.
        getRestTemplate().getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // Reached only when Jackson cannot handle the body type and media type at hand.
        getRestTemplate().getMessageConverters().add(new StringHttpMessageConverter());
        // Gives the template an empty interceptor list, so the interceptor added next is the only
        // one on it.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        // Every request sent through this template passes through CalrimexRestInterceptor, including
        // all the calls below. Only this template gets it: a template handed to setRestTemplate
        // keeps whatever interceptors it already had.
        restTemplate.getInterceptors().add(new CalrimexRestInterceptor());
    }

    /**
     * Returns the live template, not a copy. Converters or interceptors changed on the returned
     * object affect every later request from this client.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Takes effect on the next request, because each method reads the field when it runs. The JSON
     * and string converter setup from the constructor is not applied to the new template, so it
     * must already be able to read the reply classes used here.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Stores the value under its name, so calling twice with the same name keeps only the second
     * value. A null value is kept as null, since HashMap allows it.
     */
    @Override
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * Chooses the failure mode of every request method. A non-null handler makes failures return
     * null after the callback, and passing null restores rethrowing. The field is read when a
     * failure is caught, not when the request starts.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * Reads <root>/SystemData straight into a SystemData object rather than a Reply wrapper. There
     * are no URL variables, so the concatenated string is the whole URL.
     */
    @Override
    public SystemData getSystemData() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // Accept is the only header set per request. The media type is parsed again on every
            // call and sent as the single acceptable type.
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // No body. The entity only carries the headers into exchange.
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            // The template's error handler is left at its default, so a 4xx or 5xx status raises
            // HttpClientErrorException or HttpServerErrorException. Both are
            // NestedRuntimeException subclasses and so land in the catch below, as do connection
            // failures and replies Jackson cannot decode.
            return restTemplate.exchange(rootUrl+"/SystemData", HttpMethod.GET, httpEntity, SystemData.class).getBody();
        } catch (NestedRuntimeException getSystemDataNestedRuntimeException) {
            // Reading the field once into a local keeps the null check and the callback on the
            // same handler, even if setRestErrorHandler runs on another thread between them.
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getSystemDataNestedRuntimeException);
                // Only NestedRuntimeException is caught. Any other RuntimeException leaves the
                // method unchanged whether or not a handler is set.
                return null;
            } else {
                // Rethrowing the caught object keeps its exact type and stack trace, so callers
                // can still tell an HTTP status error from a connection failure.
                throw getSystemDataNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Schools decoded as a single-item reply, not a list. The path carries no id and no
     * filter. A JSON reply that does not fit RestSchool.Reply.Single fails inside exchange and is
     * reported through the catch block like a network error.
     */
    @Override
    public RestSchool.Reply.Single getCurrentSchool() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Schools", HttpMethod.GET, httpEntity, RestSchool.Reply.Single.class).getBody();
        } catch (NestedRuntimeException getCurrentSchoolNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCurrentSchoolNestedRuntimeException);
                return null;
            } else {
                throw getCurrentSchoolNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/SchoolNotices into RestSchoolNotices.Reply.List. Apart from what the interceptor
     * adds, only the Accept header goes with the request, so any narrowing of the notices happens
     * outside this method.
     */
    @Override
    public RestSchoolNotices.Reply.List getSchoolsNotices() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/SchoolNotices", HttpMethod.GET, httpEntity, RestSchoolNotices.Reply.List.class).getBody();
        } catch (NestedRuntimeException getSchoolsNoticesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getSchoolsNoticesNestedRuntimeException);
                return null;
            } else {
                throw getSchoolsNoticesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Me into a Me object. Like getSystemData it decodes straight into a model class
     * instead of a Reply wrapper, so the JSON root has to match Me's fields directly.
     */
    @Override
    public Me getInfoAboutMyself() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Me", HttpMethod.GET, httpEntity, Me.class).getBody();
        } catch (NestedRuntimeException getInfoAboutMyselfNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getInfoAboutMyselfNestedRuntimeException);
                return null;
            } else {
                throw getInfoAboutMyselfNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Users with no query string into User.Reply.List. getTeachersOnly reads the same
     * path with onlyTeachers=true into the same type, so code that handles one result can handle
     * the other.
     */
    @Override
    public User.Reply.List getAllUsers() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Users", HttpMethod.GET, httpEntity, User.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllUsersNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllUsersNestedRuntimeException);
                return null;
            } else {
                throw getAllUsersNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Educators/EducatorCalendarTasks into RestEducatorTask.Reply.List. The matching
     * type list is read from the same path with /Types appended by getEducatorTaskTypes.
     */
    @Override
    public RestEducatorTask.Reply.List getEducatorTasks() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Educators/EducatorCalendarTasks", HttpMethod.GET, httpEntity, RestEducatorTask.Reply.List.class).getBody();
        } catch (NestedRuntimeException getEducatorTasksNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getEducatorTasksNestedRuntimeException);
                return null;
            } else {
                throw getEducatorTasksNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Educators/EducatorCalendarTasks/Types into the nested
     * RestEducatorTask.Type.Reply.List. That class differs from the task list class even though
     * the two paths share a prefix.
     */
    @Override
    public RestEducatorTask.Type.Reply.List getEducatorTaskTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Educators/EducatorCalendarTasks/Types", HttpMethod.GET, httpEntity, RestEducatorTask.Type.Reply.List.class).getBody();
        } catch (NestedRuntimeException getEducatorTaskTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getEducatorTaskTypesNestedRuntimeException);
                return null;
            } else {
                throw getEducatorTaskTypesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Classes/CrossedOutStudents into RestCrossedOutStudent.Reply.List.
     * getCrossedStudentsForVirtualClasses returns the same class from the VirtualClasses branch,
     * so only the method that was called tells the two sources apart.
     */
    @Override
    public RestCrossedOutStudent.Reply.List getCrossedStudents() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Classes/CrossedOutStudents", HttpMethod.GET, httpEntity, RestCrossedOutStudent.Reply.List.class).getBody();
        } catch (NestedRuntimeException getCrossedStudentsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCrossedStudentsNestedRuntimeException);
                return null;
            } else {
                throw getCrossedStudentsNestedRuntimeException;
            }
        }
    }

    /**
     * Same reply class as getCrossedStudents, read from <root>/VirtualClasses/CrossedOutStudents.
     * No id is sent, so the list covers whatever virtual classes the server returns for this
     * request.
     */
    @Override
    public RestCrossedOutStudent.Reply.List getCrossedStudentsForVirtualClasses() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/VirtualClasses/CrossedOutStudents", HttpMethod.GET, httpEntity, RestCrossedOutStudent.Reply.List.class).getBody();
        } catch (NestedRuntimeException getCrossedStudentsForVirtualClassesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCrossedStudentsForVirtualClassesNestedRuntimeException);
                return null;
            } else {
                throw getCrossedStudentsForVirtualClassesNestedRuntimeException;
            }
        }
    }

    /**
     * The filter is part of the literal path rather than a URL variable, so the request is always
     * <root>/Users?onlyTeachers=true. The reply shares User.Reply.List with getAllUsers.
     */
    @Override
    public User.Reply.List getTeachersOnly() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Users?onlyTeachers=true", HttpMethod.GET, httpEntity, User.Reply.List.class).getBody();
        } catch (NestedRuntimeException getTeachersOnlyNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getTeachersOnlyNestedRuntimeException);
                return null;
            } else {
                throw getTeachersOnlyNestedRuntimeException;
            }
        }
    }

    /**
     * Fetches one user by path id: id 42 expands <root>/Users/{userId} to <root>/Users/42. The int
     * is boxed into the variable map and turned into text during expansion, so -1 is sent as -1.
     */
    @Override
    public User.Reply.Single getUserForId(int id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // The key has to match the {userId} placeholder exactly. With no value for a
            // placeholder, expansion throws IllegalArgumentException, which is not a
            // NestedRuntimeException and therefore bypasses the handler.
            urlVariables.put("userId", id);
            // This exchange overload takes the variable map as its last argument and expands the
            // template with it before the request is sent.
            return restTemplate.exchange(rootUrl+"/Users/{userId}", HttpMethod.GET, httpEntity, User.Reply.Single.class, urlVariables).getBody();
        } catch (NestedRuntimeException getUserForIdNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getUserForIdNestedRuntimeException);
                return null;
            } else {
                throw getUserForIdNestedRuntimeException;
            }
        }
    }

    /**
     * Asks for lessons through a fixed columns query naming Id, Teacher, Class, Subject and
     * SupportTeachers. Any Lesson field a reply leaves out keeps the value it had after
     * construction. getCompleteLesson reads one lesson without that filter.
     */
    @Override
    public Lesson.Reply.List getAllLessons() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            // A new column has to be added to this literal before a reply can carry it, because
            // the list is not built from the Lesson class.
            return restTemplate.exchange(rootUrl+"/Lessons?columns=Id,Teacher,Class,Subject,SupportTeachers", HttpMethod.GET, httpEntity, Lesson.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllLessonsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllLessonsNestedRuntimeException);
                return null;
            } else {
                throw getAllLessonsNestedRuntimeException;
            }
        }
    }

    /**
     * Reads one lesson by path id with no columns filter into Lesson.Reply.Single: id 7 gives
     * <root>/Lessons/7. The long is boxed as a Long in the map.
     */
    @Override
    public Lesson.Reply.Single getCompleteLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Lessons/{id}", HttpMethod.GET, httpEntity, Lesson.Reply.Single.class, urlVariables).getBody();
        } catch (NestedRuntimeException getCompleteLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCompleteLessonNestedRuntimeException);
                return null;
            } else {
                throw getCompleteLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Same columns approach as getAllLessons with a longer list: Id, Name, Number, Symbol,
     * Teacher, Lesson, Subject, SubLessons and SupportTeachers. Adding a field to VirtualClass
     * does not make it requested here unless its column is also added to this literal.
     */
    @Override
    public VirtualClass.Reply.List getAllVirtualClasses() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/VirtualClasses?columns=Id,Name,Number,Symbol,Teacher,Lesson,Subject,SubLessons,SupportTeachers", HttpMethod.GET, httpEntity, VirtualClass.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllVirtualClassesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllVirtualClassesNestedRuntimeException);
                return null;
            } else {
                throw getAllVirtualClassesNestedRuntimeException;
            }
        }
    }

    /**
     * Reads one virtual class by path id into VirtualClass.Reply.Single: id 1234 gives
     * <root>/VirtualClasses/1234. No columns parameter is sent.
     */
    @Override
    public VirtualClass.Reply.Single getCompleteVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/VirtualClasses/{id}", HttpMethod.GET, httpEntity, VirtualClass.Reply.Single.class, urlVariables).getBody();
        } catch (NestedRuntimeException getCompleteVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCompleteVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getCompleteVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Units with no arguments into Unit.Reply.List. Two calls can differ only through
     * the server's data or what the interceptor adds.
     */
    @Override
    public Unit.Reply.List getAllUnits() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Units", HttpMethod.GET, httpEntity, Unit.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllUnitsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllUnitsNestedRuntimeException);
                return null;
            } else {
                throw getAllUnitsNestedRuntimeException;
            }
        }
    }

    /**
     * School-wide free days from <root>/SchoolFreeDays into FreeDays.School.Reply.List. The class
     * and teacher readers use parallel paths with their own nested FreeDays classes, so the three
     * replies are not interchangeable.
     */
    @Override
    public FreeDays.School.Reply.List getAllSchoolFreeDays() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/SchoolFreeDays", HttpMethod.GET, httpEntity, FreeDays.School.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllSchoolFreeDaysNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllSchoolFreeDaysNestedRuntimeException);
                return null;
            } else {
                throw getAllSchoolFreeDaysNestedRuntimeException;
            }
        }
    }

    /**
     * Free days per class from <root>/ClassFreeDays into FreeDays.Class.Reply.List. The matching
     * types come from getClassesFreeDayTypes, which reads the same path plus /Types.
     */
    @Override
    public FreeDays.Class.Reply.List getAllClassesFreeDays() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/ClassFreeDays", HttpMethod.GET, httpEntity, FreeDays.Class.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllClassesFreeDaysNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllClassesFreeDaysNestedRuntimeException);
                return null;
            } else {
                throw getAllClassesFreeDaysNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/ClassFreeDays/Types into FreeDays.Class.Type.Reply.List, the lookup list for
     * class free days. The teacher side has its own at TeacherFreeDays/Types.
     */
    @Override
    public FreeDays.Class.Type.Reply.List getClassesFreeDayTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/ClassFreeDays/Types", HttpMethod.GET, httpEntity, FreeDays.Class.Type.Reply.List.class).getBody();
        } catch (NestedRuntimeException getClassesFreeDayTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getClassesFreeDayTypesNestedRuntimeException);
                return null;
            } else {
                throw getClassesFreeDayTypesNestedRuntimeException;
            }
        }
    }

    /**
     * Teacher free days from <root>/TeacherFreeDays into FreeDays.Teacher.Reply.List, read in one
     * unfiltered request.
     */
    @Override
    public FreeDays.Teacher.Reply.List getAllTeachersFreeDays() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/TeacherFreeDays", HttpMethod.GET, httpEntity, FreeDays.Teacher.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllTeachersFreeDaysNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllTeachersFreeDaysNestedRuntimeException);
                return null;
            } else {
                throw getAllTeachersFreeDaysNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/TeacherFreeDays/Types into FreeDays.Teacher.Type.Reply.List. This class is
     * separate from the class free day types even though both are Type lists under FreeDays.
     */
    @Override
    public FreeDays.Teacher.Type.Reply.List getTeacherFreeDayTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/TeacherFreeDays/Types", HttpMethod.GET, httpEntity, FreeDays.Teacher.Type.Reply.List.class).getBody();
        } catch (NestedRuntimeException getTeacherFreeDayTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getTeacherFreeDayTypesNestedRuntimeException);
                return null;
            } else {
                throw getTeacherFreeDayTypesNestedRuntimeException;
            }
        }
    }

    /**
     * The reply class is written with its full package because a bare Class in this file would
     * mean java.lang.Class. The request itself is a plain GET of <root>/Classes.
     */
    @Override
    public pl.calrimex.synergia.backend.networking.models.Class.Reply.List getAllClasses() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Classes", HttpMethod.GET, httpEntity, pl.calrimex.synergia.backend.networking.models.Class.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllClassesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllClassesNestedRuntimeException);
                return null;
            } else {
                throw getAllClassesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Colors into Color.Reply.List. JSON that does not fit that class fails inside
     * exchange and follows the same catch path as a network error.
     */
    @Override
    public Color.Reply.List getAllColors() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Colors", HttpMethod.GET, httpEntity, Color.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllColorsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllColorsNestedRuntimeException);
                return null;
            } else {
                throw getAllColorsNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Subjects into Subject.Reply.List. The method takes no arguments, so the URL never
     * varies between calls.
     */
    @Override
    public Subject.Reply.List getAllSubjects() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Subjects", HttpMethod.GET, httpEntity, Subject.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllSubjectsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllSubjectsNestedRuntimeException);
                return null;
            } else {
                throw getAllSubjectsNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/TimetableEntries into TimetableEntry.Reply.List. No date range or paging is sent,
     * so the whole reply is read and decoded before the method returns.
     */
    @Override
    public TimetableEntry.Reply.List getAllTimetableEntries() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/TimetableEntries", HttpMethod.GET, httpEntity, TimetableEntry.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllTimetableEntriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllTimetableEntriesNestedRuntimeException);
                return null;
            } else {
                throw getAllTimetableEntriesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Substitutions/Types into Substitution.Type.Reply.List, the lookup list beside
     * getAllSubstitutions on the same base path.
     */
    @Override
    public Substitution.Type.Reply.List getAllSubstitutionTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Substitutions/Types", HttpMethod.GET, httpEntity, Substitution.Type.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllSubstitutionTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllSubstitutionTypesNestedRuntimeException);
                return null;
            } else {
                throw getAllSubstitutionTypesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Substitutions into Substitution.Reply.List, unfiltered.
     */
    @Override
    public Substitution.Reply.List getAllSubstitutions() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Substitutions", HttpMethod.GET, httpEntity, Substitution.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllSubstitutionsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllSubstitutionsNestedRuntimeException);
                return null;
            } else {
                throw getAllSubstitutionsNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered GET of <root>/Attendances into Attendances.Reply.List. getAllAttendancesForQuery
     * reads the same path with a date range, and sendAttendance and deleteAttendance write to it.
     */
    @Override
    public Attendances.Reply.List getAllAttendances() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Attendances", HttpMethod.GET, httpEntity, Attendances.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllAttendancesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllAttendancesNestedRuntimeException);
                return null;
            } else {
                throw getAllAttendancesNestedRuntimeException;
            }
        }
    }

    /**
     * Adds a date range to the attendance read from the two strings as given. Nothing here checks
     * their format or their order. With from A and to B, the URL becomes
     * <root>/Attendances?dateFrom=A&dateTo=B once the template has expanded the values.
     */
    @Override
    public Attendances.Reply.List getAllAttendancesForQuery(String dateFrom, String dateTo) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // The keys from and to fill the {from} and {to} placeholders. The parameter names the
            // server sees, dateFrom and dateTo, are fixed in the template string.
            urlVariables.put("from", dateFrom);
            urlVariables.put("to", dateTo);
            return restTemplate.exchange(rootUrl+"/Attendances?dateFrom={from}&dateTo={to}", HttpMethod.GET, httpEntity, Attendances.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllAttendancesForQueryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllAttendancesForQueryNestedRuntimeException);
                return null;
            } else {
                throw getAllAttendancesForQueryNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Attendances/Types into Attendances.Type.Reply.List, the lookup list that pairs
     * with the attendance readers.
     */
    @Override
    public Attendances.Type.Reply.List getAllAttendanceTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Attendances/Types", HttpMethod.GET, httpEntity, Attendances.Type.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllAttendanceTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllAttendanceTypesNestedRuntimeException);
                return null;
            } else {
                throw getAllAttendanceTypesNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered GET of <root>/Realizations into Realizations.Reply.List. Three readers narrow
     * this same path, by a caller-built query, by lesson and by virtual class, and
     * getAllBlockRealizations reads the ThematicTeaching branch below it.
     */
    @Override
    public Realizations.Reply.List getAllRealizations() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Realizations", HttpMethod.GET, httpEntity, Realizations.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllRealizationsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllRealizationsNestedRuntimeException);
                return null;
            } else {
                throw getAllRealizationsNestedRuntimeException;
            }
        }
    }

    /**
     * Puts the whole caller string after the question mark through one {query} variable, unlike
     * the other filters, which name each parameter in the template. Characters such as = and & in
     * that string go through the template's encoding for that position, so a new query string
     * should be checked on the wire.
     */
    @Override
    public Realizations.Reply.List getAllRealizationsForQuery(String query) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("query", query);
            // Only one variable is supplied, so the string must already hold every name=value part
            // the server needs.
            return restTemplate.exchange(rootUrl+"/Realizations?{query}", HttpMethod.GET, httpEntity, Realizations.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllRealizationsForQueryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllRealizationsForQueryNestedRuntimeException);
                return null;
            } else {
                throw getAllRealizationsForQueryNestedRuntimeException;
            }
        }
    }

    /**
     * Narrows realizations to one lesson: id 15 gives <root>/Realizations?lesson=15. The reply
     * class matches getAllRealizations, so filtered and unfiltered results are processed alike.
     */
    @Override
    public Realizations.Reply.List getAllRealizationsForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Realizations?lesson={id}", HttpMethod.GET, httpEntity, Realizations.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllRealizationsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllRealizationsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllRealizationsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Same as the lesson filter but with the virtualClass parameter: id 15 gives
     * <root>/Realizations?virtualClass=15.
     */
    @Override
    public Realizations.Reply.List getAllRealizationsForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Realizations?virtualClass={id}", HttpMethod.GET, httpEntity, Realizations.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllRealizationsForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllRealizationsForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllRealizationsForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Realizations/TypesOfClasses into Realizations.TypeOfClasses.Reply.List. The class
     * name is singular TypeOfClasses behind the plural TypesOfClasses path segment.
     */
    @Override
    public Realizations.TypeOfClasses.Reply.List getAllRealizationTypesOfClass() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Realizations/TypesOfClasses", HttpMethod.GET, httpEntity, Realizations.TypeOfClasses.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllRealizationTypesOfClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllRealizationTypesOfClassNestedRuntimeException);
                return null;
            } else {
                throw getAllRealizationTypesOfClassNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Realizations/TypesOfDays into Realizations.TypeOfDays.Reply.List, the second
     * lookup list for realizations beside the class types.
     */
    @Override
    public Realizations.TypeOfDays.Reply.List getAllRealizationTypesOfDay() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Realizations/TypesOfDays", HttpMethod.GET, httpEntity, Realizations.TypeOfDays.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllRealizationTypesOfDayNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllRealizationTypesOfDayNestedRuntimeException);
                return null;
            } else {
                throw getAllRealizationTypesOfDayNestedRuntimeException;
            }
        }
    }

    /**
     * Reads <root>/Realizations/ThematicTeaching but decodes into the ordinary
     * Realizations.Reply.List, so block entries arrive as the same model class as single
     * realizations. The write side uses sendBlockRealization and deleteBlockRealization on the
     * same path.
     */
    @Override
    public Realizations.Reply.List getAllBlockRealizations() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Realizations/ThematicTeaching", HttpMethod.GET, httpEntity, Realizations.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllBlockRealizationsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBlockRealizationsNestedRuntimeException);
                return null;
            } else {
                throw getAllBlockRealizationsNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/HomeWorks/Categories into RestHomeWorks.Categories.Reply.List.
     */
    @Override
    public RestHomeWorks.Categories.Reply.List getAllHomeWorksCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/HomeWorks/Categories", HttpMethod.GET, httpEntity, RestHomeWorks.Categories.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllHomeWorksCategoriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllHomeWorksCategoriesNestedRuntimeException);
                return null;
            } else {
                throw getAllHomeWorksCategoriesNestedRuntimeException;
            }
        }
    }

    /**
     * Homework for one virtual class: vcId 9 expands <root>/HomeWorks?virtualClass={vcId} to
     * <root>/HomeWorks?virtualClass=9. Homework is read only through this method and the lesson
     * variant, each scoped to one id.
     */
    @Override
    public RestHomeWorks.Reply.List getAllHomeWorksForVc(long vcId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("vcId", vcId);
            return restTemplate.exchange(rootUrl+"/HomeWorks?virtualClass={vcId}", HttpMethod.GET, httpEntity, RestHomeWorks.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllHomeWorksForVcNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllHomeWorksForVcNestedRuntimeException);
                return null;
            } else {
                throw getAllHomeWorksForVcNestedRuntimeException;
            }
        }
    }

    /**
     * Homework for one lesson: lessonId 9 gives <root>/HomeWorks?lesson=9. The placeholder here is
     * named lessonId while several other lesson filters use id, so the map key has to follow each
     * method's own template.
     */
    @Override
    public RestHomeWorks.Reply.List getAllHomeWorksForLesson(long lessonId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lessonId", lessonId);
            return restTemplate.exchange(rootUrl+"/HomeWorks?lesson={lessonId}", HttpMethod.GET, httpEntity, RestHomeWorks.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllHomeWorksForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllHomeWorksForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllHomeWorksForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/HomeWorkAssignments/Categories into
     * RestHomeWorkAssignments.Categories.Reply.List. It is kept separate from the homework
     * categories read from HomeWorks/Categories.
     */
    @Override
    public RestHomeWorkAssignments.Categories.Reply.List getAllHomeWorkAssignmentsCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/HomeWorkAssignments/Categories", HttpMethod.GET, httpEntity, RestHomeWorkAssignments.Categories.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllHomeWorkAssignmentsCategoriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllHomeWorkAssignmentsCategoriesNestedRuntimeException);
                return null;
            } else {
                throw getAllHomeWorkAssignmentsCategoriesNestedRuntimeException;
            }
        }
    }

    /**
     * Assignments for one lesson through the lesson query parameter: lessonId 3 gives
     * <root>/HomeWorkAssignments?lesson=3.
     */
    @Override
    public RestHomeWorkAssignments.Reply.List getAllHomeWorkAssignmentsForLesson(long lessonId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lessonId", lessonId);
            return restTemplate.exchange(rootUrl+"/HomeWorkAssignments?lesson={lessonId}", HttpMethod.GET, httpEntity, RestHomeWorkAssignments.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllHomeWorkAssignmentsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllHomeWorkAssignmentsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllHomeWorkAssignmentsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Assignments for one virtual class: vcId 3 gives <root>/HomeWorkAssignments?virtualClass=3.
     * Like homework, assignments are read only in these per-lesson and per-virtual-class forms.
     */
    @Override
    public RestHomeWorkAssignments.Reply.List getAllHomeWorkAssignmentsForVc(long vcId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("vcId", vcId);
            return restTemplate.exchange(rootUrl+"/HomeWorkAssignments?virtualClass={vcId}", HttpMethod.GET, httpEntity, RestHomeWorkAssignments.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllHomeWorkAssignmentsForVcNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllHomeWorkAssignmentsForVcNestedRuntimeException);
                return null;
            } else {
                throw getAllHomeWorkAssignmentsForVcNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered GET of <root>/Grades into RestGrades.Reply.List. The two variants below add one
     * query parameter to the same path and keep the reply class.
     */
    @Override
    public RestGrades.Reply.List getAllStandardGrades() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades", HttpMethod.GET, httpEntity, RestGrades.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllStandardGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllStandardGradesNestedRuntimeException);
                return null;
            } else {
                throw getAllStandardGradesNestedRuntimeException;
            }
        }
    }

    /**
     * Grades for one lesson: lessonId 21 gives <root>/Grades?lesson=21.
     */
    @Override
    public RestGrades.Reply.List getAllStandardGradesForLesson(long lessonId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lessonId", lessonId);
            return restTemplate.exchange(rootUrl+"/Grades?lesson={lessonId}", HttpMethod.GET, httpEntity, RestGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllStandardGradesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllStandardGradesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllStandardGradesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Grades for one virtual class. The parameter, the map key and the placeholder are all named
     * virtualClass, so 21 gives <root>/Grades?virtualClass=21.
     */
    @Override
    public RestGrades.Reply.List getAllStandardGradesForVc(long virtualClass) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("virtualClass", virtualClass);
            return restTemplate.exchange(rootUrl+"/Grades?virtualClass={virtualClass}", HttpMethod.GET, httpEntity, RestGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllStandardGradesForVcNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllStandardGradesForVcNestedRuntimeException);
                return null;
            } else {
                throw getAllStandardGradesForVcNestedRuntimeException;
            }
        }
    }

    /**
     * Every grade category from <root>/Grades/Categories into RestGrades.Categories.Reply.List.
     * The next two methods narrow the same list by lesson or by virtual class.
     */
    @Override
    public RestGrades.Categories.Reply.List getAllStandardGradeCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades/Categories", HttpMethod.GET, httpEntity, RestGrades.Categories.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllStandardGradeCategoriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllStandardGradeCategoriesNestedRuntimeException);
                return null;
            } else {
                throw getAllStandardGradeCategoriesNestedRuntimeException;
            }
        }
    }

    /**
     * Categories for one lesson: id 4 gives <root>/Grades/Categories?lesson=4, with the same reply
     * class as the unfiltered call.
     */
    @Override
    public RestGrades.Categories.Reply.List getStandardGradeCategoriesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Categories?lesson={id}", HttpMethod.GET, httpEntity, RestGrades.Categories.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStandardGradeCategoriesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStandardGradeCategoriesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getStandardGradeCategoriesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Categories for one virtual class: id 4 gives <root>/Grades/Categories?virtualClass=4. Apart
     * from the parameter name, the request matches its lesson twin.
     */
    @Override
    public RestGrades.Categories.Reply.List getStandardGradeCategoriesForVC(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Categories?virtualClass={id}", HttpMethod.GET, httpEntity, RestGrades.Categories.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStandardGradeCategoriesForVCNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStandardGradeCategoriesForVCNestedRuntimeException);
                return null;
            } else {
                throw getStandardGradeCategoriesForVCNestedRuntimeException;
            }
        }
    }

    /**
     * Grade comments for one lesson from <root>/Grades/Comments?lesson={id} into
     * RestGrades.Comments.Reply.List. sendStandardGradeComment and deleteStandardGradeComment
     * write to the same Comments path.
     */
    @Override
    public RestGrades.Comments.Reply.List getStandardGradeCommentsForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Comments?lesson={id}", HttpMethod.GET, httpEntity, RestGrades.Comments.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStandardGradeCommentsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStandardGradeCommentsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getStandardGradeCommentsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Grade comments for one virtual class: id 8 gives <root>/Grades/Comments?virtualClass=8.
     */
    @Override
    public RestGrades.Comments.Reply.List getStandardGradeCommentsForVc(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Comments?virtualClass={id}", HttpMethod.GET, httpEntity, RestGrades.Comments.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStandardGradeCommentsForVcNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStandardGradeCommentsForVcNestedRuntimeException);
                return null;
            } else {
                throw getStandardGradeCommentsForVcNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Grades/Scales into RestGrades.Scales.Reply.List. It is read-only here, since no
     * send or delete method targets Scales.
     */
    @Override
    public RestGrades.Scales.Reply.List getAllStandardGradeScales() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades/Scales", HttpMethod.GET, httpEntity, RestGrades.Scales.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllStandardGradeScalesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllStandardGradeScalesNestedRuntimeException);
                return null;
            } else {
                throw getAllStandardGradeScalesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Grades/Types into RestGrades.Types.Reply.List, another read-only lookup beside
     * scales and categories.
     */
    @Override
    public RestGrades.Types.Reply.List getAllStandardGradeTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades/Types", HttpMethod.GET, httpEntity, RestGrades.Types.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllStandardGradeTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllStandardGradeTypesNestedRuntimeException);
                return null;
            } else {
                throw getAllStandardGradeTypesNestedRuntimeException;
            }
        }
    }

    /**
     * Reads <root>/DescriptiveTextGrades/Skills but decodes into
     * RestDescriptiveGrades.Skills.Reply.List, the same class getAllDescriptiveGradeSkills uses
     * for DescriptiveGrades/Skills. Both skill lists therefore have to fit one JSON shape.
     */
    @Override
    public RestDescriptiveGrades.Skills.Reply.List getAllDescriptiveTextGradeSkills() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades/Skills", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Skills.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveTextGradeSkillsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveTextGradeSkillsNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveTextGradeSkillsNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered read of the DescriptiveTextGrades collection. The path is written with a trailing
     * slash, <root>/DescriptiveTextGrades/, while the filtered variants and the writers use it
     * without one.
     */
    @Override
    public RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGrades() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades/", HttpMethod.GET, httpEntity, RestDescriptiveTextGrades.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveTextGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveTextGradesNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveTextGradesNestedRuntimeException;
            }
        }
    }

    /**
     * Descriptive text grades for one lesson: id 12 gives <root>/DescriptiveTextGrades?lesson=12,
     * with no slash before the question mark.
     */
    @Override
    public RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGradesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades?lesson={id}", HttpMethod.GET, httpEntity, RestDescriptiveTextGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllDescriptiveTextGradesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveTextGradesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveTextGradesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Descriptive text grades for one virtual class: id 12 gives
     * <root>/DescriptiveTextGrades?virtualClass=12.
     */
    @Override
    public RestDescriptiveTextGrades.Reply.List getAllDescriptiveTextGradesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades?virtualClass={id}", HttpMethod.GET, httpEntity, RestDescriptiveTextGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllDescriptiveTextGradesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveTextGradesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveTextGradesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Skills for descriptive grades from <root>/DescriptiveGrades/Skills, decoded into the skill
     * list class shared with getAllDescriptiveTextGradeSkills.
     */
    @Override
    public RestDescriptiveGrades.Skills.Reply.List getAllDescriptiveGradeSkills() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Skills", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Skills.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveGradeSkillsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveGradeSkillsNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveGradeSkillsNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/DescriptiveGrades/Phrases into RestDescriptiveGrades.Phrases.Reply.List. It is
     * read-only, since no write method targets Phrases.
     */
    @Override
    public RestDescriptiveGrades.Phrases.Reply.List getAllDescriptiveGradePhrases() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Phrases", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Phrases.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveGradePhrasesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveGradePhrasesNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveGradePhrasesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/DescriptiveGrades/Types into RestDescriptiveGrades.Types.Reply.List, a lookup
     * list with no write counterpart.
     */
    @Override
    public RestDescriptiveGrades.Types.Reply.List getAllDescriptiveGradeTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Types", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Types.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveGradeTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveGradeTypesNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveGradeTypesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/DescriptiveGrades/SubjectCompetences into
     * RestDescriptiveGrades.SubjectCompetences.Reply.List, the last of the descriptive grade
     * lookup lists.
     */
    @Override
    public RestDescriptiveGrades.SubjectCompetences.Reply.List getAllDescriptiveGradeSubjectCompetences() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/SubjectCompetences", HttpMethod.GET, httpEntity, RestDescriptiveGrades.SubjectCompetences.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveGradeSubjectCompetencesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveGradeSubjectCompetencesNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveGradeSubjectCompetencesNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered descriptive grades, again with a trailing slash: <root>/DescriptiveGrades/.
     * Descriptive grades are read only in this unfiltered form, while their comments can be
     * narrowed by lesson or virtual class.
     */
    @Override
    public RestDescriptiveGrades.Reply.List getAllDescriptiveGrades() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveGradesNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveGradesNestedRuntimeException;
            }
        }
    }

    /**
     * All descriptive grade comments from <root>/DescriptiveGrades/Comments into
     * RestDescriptiveGrades.Comment.Reply.List. The nested class is Comment, singular, though the
     * path says Comments.
     */
    @Override
    public RestDescriptiveGrades.Comment.Reply.List getAllDescriptiveGradeComments() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Comments", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Comment.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDescriptiveGradeCommentsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDescriptiveGradeCommentsNestedRuntimeException);
                return null;
            } else {
                throw getAllDescriptiveGradeCommentsNestedRuntimeException;
            }
        }
    }

    /**
     * Descriptive grade comments for one lesson: lessonId 5 gives
     * <root>/DescriptiveGrades/Comments?lesson=5.
     */
    @Override
    public RestDescriptiveGrades.Comment.Reply.List getDescriptiveGradeCommentsForLesson(long lessonId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lessonId", lessonId);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Comments?lesson={lessonId}", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Comment.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getDescriptiveGradeCommentsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getDescriptiveGradeCommentsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getDescriptiveGradeCommentsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Descriptive grade comments for one virtual class: vcId 5 gives
     * <root>/DescriptiveGrades/Comments?virtualClass=5.
     */
    @Override
    public RestDescriptiveGrades.Comment.Reply.List getDescriptiveGradeCommentsForVc(long vcId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("vcId", vcId);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Comments?virtualClass={vcId}", HttpMethod.GET, httpEntity, RestDescriptiveGrades.Comment.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getDescriptiveGradeCommentsForVcNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getDescriptiveGradeCommentsForVcNestedRuntimeException);
                return null;
            } else {
                throw getDescriptiveGradeCommentsForVcNestedRuntimeException;
            }
        }
    }

    /**
     * All point grade categories from <root>/PointGrades/Categories into
     * RestPointGrades.Categories.Reply.List. Lesson and virtual class variants follow, and the
     * category writers use the same path.
     */
    @Override
    public RestPointGrades.Categories.Reply.List getAllPointGradeCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories", HttpMethod.GET, httpEntity, RestPointGrades.Categories.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllPointGradeCategoriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradeCategoriesNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradeCategoriesNestedRuntimeException;
            }
        }
    }

    /**
     * Point grade categories for one lesson: id 6 gives <root>/PointGrades/Categories?lesson=6.
     */
    @Override
    public RestPointGrades.Categories.Reply.List getPointGradeCategoriesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories?lesson={id}", HttpMethod.GET, httpEntity, RestPointGrades.Categories.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getPointGradeCategoriesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getPointGradeCategoriesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getPointGradeCategoriesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Point grade categories for one virtual class: id 6 gives
     * <root>/PointGrades/Categories?virtualClass=6.
     */
    @Override
    public RestPointGrades.Categories.Reply.List getPointGradeCategoriesForVC(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories?virtualClass={id}", HttpMethod.GET, httpEntity, RestPointGrades.Categories.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getPointGradeCategoriesForVCNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getPointGradeCategoriesForVCNestedRuntimeException);
                return null;
            } else {
                throw getPointGradeCategoriesForVCNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/PointGrades/Categories/CountToPotModes into
     * RestPointGrades.Categories.CountToPotModes.Reply.List, a read-only lookup nested under
     * categories.
     */
    @Override
    public RestPointGrades.Categories.CountToPotModes.Reply.List getAllPointGradeCategoryCountToPotModes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories/CountToPotModes", HttpMethod.GET, httpEntity, RestPointGrades.Categories.CountToPotModes.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllPointGradeCategoryCountToPotModesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradeCategoryCountToPotModesNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradeCategoryCountToPotModesNestedRuntimeException;
            }
        }
    }

    /**
     * Reads the GradeCountTypes list under point grade categories. The method name says
     * CountTypes, but the path and the class both say GradeCountTypes.
     */
    @Override
    public RestPointGrades.Categories.GradeCountTypes.Reply.List getAllPointGradeCategoryCountTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories/GradeCountTypes", HttpMethod.GET, httpEntity, RestPointGrades.Categories.GradeCountTypes.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllPointGradeCategoryCountTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradeCategoryCountTypesNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradeCategoryCountTypesNestedRuntimeException;
            }
        }
    }

    /**
     * Point grade comments for one lesson: lessonId 2 gives <root>/PointGrades/Comments?lesson=2.
     * Point grade comments are read only in this and the virtual class form.
     */
    @Override
    public RestPointGrades.Comments.Reply.List getAllPointGradeCommentsForLesson(long lessonId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lessonId", lessonId);
            return restTemplate.exchange(rootUrl+"/PointGrades/Comments?lesson={lessonId}", HttpMethod.GET, httpEntity, RestPointGrades.Comments.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllPointGradeCommentsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradeCommentsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradeCommentsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Point grade comments for one virtual class: vcId 2 gives
     * <root>/PointGrades/Comments?virtualClass=2.
     */
    @Override
    public RestPointGrades.Comments.Reply.List getAllPointGradeCommentsForVc(long vcId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("vcId", vcId);
            return restTemplate.exchange(rootUrl+"/PointGrades/Comments?virtualClass={vcId}", HttpMethod.GET, httpEntity, RestPointGrades.Comments.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllPointGradeCommentsForVcNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradeCommentsForVcNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradeCommentsForVcNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/PointGrades/Dictionaries into RestPointGrades.Dictionaries.Reply.List. It is
     * read-only, since no write method targets Dictionaries.
     */
    @Override
    public RestPointGrades.Dictionaries.Reply.List getAllPointGradeDictionaries() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades/Dictionaries", HttpMethod.GET, httpEntity, RestPointGrades.Dictionaries.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllPointGradeDictionariesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradeDictionariesNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradeDictionariesNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered point grades from <root>/PointGrades. The two variants below add lesson or
     * virtualClass and keep the reply class.
     */
    @Override
    public RestPointGrades.Reply.List getAllPointGrades() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades", HttpMethod.GET, httpEntity, RestPointGrades.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllPointGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradesNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradesNestedRuntimeException;
            }
        }
    }

    /**
     * Point grades for one lesson: lessonId 30 gives <root>/PointGrades?lesson=30.
     */
    @Override
    public RestPointGrades.Reply.List getAllPointGradesForLesson(long lessonId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("lessonId", lessonId);
            return restTemplate.exchange(rootUrl+"/PointGrades?lesson={lessonId}", HttpMethod.GET, httpEntity, RestPointGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllPointGradesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Point grades for one virtual class: vcId 30 gives <root>/PointGrades?virtualClass=30.
     */
    @Override
    public RestPointGrades.Reply.List getAllPointGradesForVirtualClass(long vcId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("vcId", vcId);
            return restTemplate.exchange(rootUrl+"/PointGrades?virtualClass={vcId}", HttpMethod.GET, httpEntity, RestPointGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllPointGradesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllPointGradesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllPointGradesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered text grades from <root>/TextGrades into RestTextGrades.Reply.List.
     */
    @Override
    public RestTextGrades.Reply.List getAllTextGrades() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/TextGrades", HttpMethod.GET, httpEntity, RestTextGrades.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllTextGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllTextGradesNestedRuntimeException);
                return null;
            } else {
                throw getAllTextGradesNestedRuntimeException;
            }
        }
    }

    /**
     * Text grades for one lesson: id 11 gives <root>/TextGrades?lesson=11.
     */
    @Override
    public RestTextGrades.Reply.List getAllTextGradesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/TextGrades?lesson={id}", HttpMethod.GET, httpEntity, RestTextGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllTextGradesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllTextGradesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllTextGradesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Text grades for one virtual class: id 11 gives <root>/TextGrades?virtualClass=11.
     */
    @Override
    public RestTextGrades.Reply.List getAllTextGradesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/TextGrades?virtualClass={id}", HttpMethod.GET, httpEntity, RestTextGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllTextGradesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllTextGradesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllTextGradesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/BehaviourGrades/Types into RestBehaviourGrades.Types.Reply.List, read-only here.
     */
    @Override
    public RestBehaviourGrades.Types.Reply.List getAllBehaviourGradeTypes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Types", HttpMethod.GET, httpEntity, RestBehaviourGrades.Types.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradeTypesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradeTypesNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradeTypesNestedRuntimeException;
            }
        }
    }

    /**
     * Reads behaviour grade system proposals for one lesson. The path segment is the singular
     * SystemProposal while the class is SystemProposals: id 14 gives
     * <root>/BehaviourGrades/SystemProposal?lesson=14.
     */
    @Override
    public RestBehaviourGrades.SystemProposals.Reply.List getAllBehaviourSystemProposalsForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/SystemProposal?lesson={id}", HttpMethod.GET, httpEntity, RestBehaviourGrades.SystemProposals.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllBehaviourSystemProposalsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourSystemProposalsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourSystemProposalsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Virtual class form of the system proposal read: id 14 gives
     * <root>/BehaviourGrades/SystemProposal?virtualClass=14.
     */
    @Override
    public RestBehaviourGrades.SystemProposals.Reply.List getAllBehaviourSystemProposalsForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/SystemProposal?virtualClass={id}", HttpMethod.GET, httpEntity, RestBehaviourGrades.SystemProposals.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllBehaviourSystemProposalsForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourSystemProposalsForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourSystemProposalsForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/BehaviourGrades/Points/Categories into
     * RestBehaviourGrades.Points.Categories.Reply.List, read-only here.
     */
    @Override
    public RestBehaviourGrades.Points.Categories.Reply.List getAllBehaviourGradePointCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/Categories", HttpMethod.GET, httpEntity, RestBehaviourGrades.Points.Categories.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradePointCategoriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradePointCategoriesNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradePointCategoriesNestedRuntimeException;
            }
        }
    }

    /**
     * All behaviour point comments from <root>/BehaviourGrades/Points/Comments. Their update and
     * delete methods take String ids rather than long ones.
     */
    @Override
    public RestBehaviourGrades.Points.Comments.Reply.List getAllBehaviourGradePointComments() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/Comments", HttpMethod.GET, httpEntity, RestBehaviourGrades.Points.Comments.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradePointCommentsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradePointCommentsNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradePointCommentsNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered behaviour points from <root>/BehaviourGrades/Points. Updates and deletes for
     * points also take String ids.
     */
    @Override
    public RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePoints() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points", HttpMethod.GET, httpEntity, RestBehaviourGrades.Points.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradePointsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradePointsNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradePointsNestedRuntimeException;
            }
        }
    }

    /**
     * Behaviour points for one lesson: id 16 gives <root>/BehaviourGrades/Points?lesson=16.
     */
    @Override
    public RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePointsForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points?lesson={id}", HttpMethod.GET, httpEntity, RestBehaviourGrades.Points.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradePointsForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradePointsForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradePointsForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Behaviour points for one virtual class: id 16 gives
     * <root>/BehaviourGrades/Points?virtualClass=16.
     */
    @Override
    public RestBehaviourGrades.Points.Reply.List getAllBehaviourGradePointsForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points?virtualClass={id}", HttpMethod.GET, httpEntity, RestBehaviourGrades.Points.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradePointsForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradePointsForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradePointsForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered behaviour grades from <root>/BehaviourGrades into RestBehaviourGrades.Reply.List.
     * Unlike points, the behaviour grade update and delete methods take long ids.
     */
    @Override
    public RestBehaviourGrades.Reply.List getAllBehaviourGrades() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades", HttpMethod.GET, httpEntity, RestBehaviourGrades.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradesNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradesNestedRuntimeException;
            }
        }
    }

    /**
     * Behaviour grades for one lesson: id 17 gives <root>/BehaviourGrades?lesson=17.
     */
    @Override
    public RestBehaviourGrades.Reply.List getAllBehaviourGradesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades?lesson={id}", HttpMethod.GET, httpEntity, RestBehaviourGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Behaviour grades for one virtual class: id 17 gives <root>/BehaviourGrades?virtualClass=17.
     */
    @Override
    public RestBehaviourGrades.Reply.List getAllBehaviourGradesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades?virtualClass={id}", HttpMethod.GET, httpEntity, RestBehaviourGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getAllBehaviourGradesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllBehaviourGradesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getAllBehaviourGradesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Duties into RestDuties.Reply.List. It is read-only here, since no method writes
     * to Duties.
     */
    @Override
    public RestDuties.Reply.List getAllDuties() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Duties", HttpMethod.GET, httpEntity, RestDuties.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllDutiesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllDutiesNestedRuntimeException);
                return null;
            } else {
                throw getAllDutiesNestedRuntimeException;
            }
        }
    }

    /**
     * The method name says TeacherConferences, but the request goes to
     * <root>/ParentTeacherConferences and decodes into RestConferences.Reply.List.
     */
    @Override
    public RestConferences.Reply.List getAllTeacherConferences() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/ParentTeacherConferences", HttpMethod.GET, httpEntity, RestConferences.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllTeacherConferencesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllTeacherConferencesNestedRuntimeException);
                return null;
            } else {
                throw getAllTeacherConferencesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Notes/Categories into RestNotes.Categories.Reply.List.
     */
    @Override
    public RestNotes.Categories.Reply.List getAllNoteCategories() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Notes/Categories", HttpMethod.GET, httpEntity, RestNotes.Categories.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllNoteCategoriesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllNoteCategoriesNestedRuntimeException);
                return null;
            } else {
                throw getAllNoteCategoriesNestedRuntimeException;
            }
        }
    }

    /**
     * Unfiltered notes from <root>/Notes. sendNote posts to this path or puts to it plus /{id},
     * and deleteNote removes by id.
     */
    @Override
    public RestNotes.Reply.List getAllNotes() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Notes", HttpMethod.GET, httpEntity, RestNotes.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllNotesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllNotesNestedRuntimeException);
                return null;
            } else {
                throw getAllNotesNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/LuckyNumbers into RestLuckyNumber.Reply.List, a list reply even though the class
     * name is singular.
     */
    @Override
    public RestLuckyNumber.Reply.List getAllLuckyNumbers() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/LuckyNumbers", HttpMethod.GET, httpEntity, RestLuckyNumber.Reply.List.class).getBody();
        } catch (NestedRuntimeException getAllLuckyNumbersNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getAllLuckyNumbersNestedRuntimeException);
                return null;
            } else {
                throw getAllLuckyNumbersNestedRuntimeException;
            }
        }
    }

    /**
     * Filled-by-teacher summary of realizations for one week. No range check is made, so week 0 or
     * 60 is sent as given.
     */
    @Override
    public FilledByTeacher.Reply.List getFilledRealizationsForWeek(int year, int week) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // Variables are looked up by name, so putting week before year has no effect on the
            // URL: week 12 of year Y gives
            // <root>/Realizations/FilledByTeacher?forYear=Y&forWeek=12.
            urlVariables.put("week", week);
            urlVariables.put("year", year);
            return restTemplate.exchange(rootUrl+"/Realizations/FilledByTeacher?forYear={year}&forWeek={week}", HttpMethod.GET, httpEntity, FilledByTeacher.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getFilledRealizationsForWeekNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getFilledRealizationsForWeekNestedRuntimeException);
                return null;
            } else {
                throw getFilledRealizationsForWeekNestedRuntimeException;
            }
        }
    }

    /**
     * Attendance form of getFilledRealizationsForWeek, with the same parameters and the same
     * FilledByTeacher.Reply.List class, read under <root>/Attendances/FilledByTeacher.
     */
    @Override
    public FilledByTeacher.Reply.List getFilledAttendancesForWeek(int year, int week) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("week", week);
            urlVariables.put("year", year);
            return restTemplate.exchange(rootUrl+"/Attendances/FilledByTeacher?forYear={year}&forWeek={week}", HttpMethod.GET, httpEntity, FilledByTeacher.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getFilledAttendancesForWeekNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getFilledAttendancesForWeekNestedRuntimeException);
                return null;
            } else {
                throw getFilledAttendancesForWeekNestedRuntimeException;
            }
        }
    }

    /**
     * Attendance statistics for one user as a single RestStatistics.Attendances.Reply, not a list.
     * The userId string fills the placeholder named query, which sits in the path, so user U gives
     * <root>/Attendances/LessonsStatistics/U.
     */
    @Override
    public RestStatistics.Attendances.Reply getStatisticsForAttendance(String userId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("query", userId);
            return restTemplate.exchange(rootUrl+"/Attendances/LessonsStatistics/{query}", HttpMethod.GET, httpEntity, RestStatistics.Attendances.Reply.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStatisticsForAttendanceNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStatisticsForAttendanceNestedRuntimeException);
                return null;
            } else {
                throw getStatisticsForAttendanceNestedRuntimeException;
            }
        }
    }

    /**
     * GET <root>/Help into RestHelp.Reply.List, the whole help list in one request.
     */
    @Override
    public RestHelp.Reply.List getWholeHelp() {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            return restTemplate.exchange(rootUrl+"/Help", HttpMethod.GET, httpEntity, RestHelp.Reply.List.class).getBody();
        } catch (NestedRuntimeException getWholeHelpNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getWholeHelpNestedRuntimeException);
                return null;
            } else {
                throw getWholeHelpNestedRuntimeException;
            }
        }
    }

    /**
     * Per-student averages of standard grades for one lesson: id 19 gives
     * <root>/Grades/StudentsAverages?lesson=19. All eight averages readers share
     * RestAverageGrades.Reply.List, so the method called is the only record of which kind of
     * average a list holds.
     */
    @Override
    public RestAverageGrades.Reply.List getStudentsAveragesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/StudentsAverages?lesson={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStudentsAveragesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStudentsAveragesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getStudentsAveragesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Per-student standard grade averages for one virtual class: id 19 gives
     * <root>/Grades/StudentsAverages?virtualClass=19.
     */
    @Override
    public RestAverageGrades.Reply.List getStudentsAveragesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/StudentsAverages?virtualClass={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStudentsAveragesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStudentsAveragesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getStudentsAveragesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Per-category standard grade averages for one lesson from
     * <root>/Grades/CategoriesAverages?lesson={id}.
     */
    @Override
    public RestAverageGrades.Reply.List getCategoriesAveragesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/CategoriesAverages?lesson={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getCategoriesAveragesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCategoriesAveragesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getCategoriesAveragesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Per-category standard grade averages for one virtual class: id 20 gives
     * <root>/Grades/CategoriesAverages?virtualClass=20.
     */
    @Override
    public RestAverageGrades.Reply.List getCategoriesAveragesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/CategoriesAverages?virtualClass={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getCategoriesAveragesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCategoriesAveragesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getCategoriesAveragesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Point grade form of getStudentsAveragesForLesson, read from
     * <root>/PointGrades/StudentsAverages?lesson={id}.
     */
    @Override
    public RestAverageGrades.Reply.List getStudentsPointAveragesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/StudentsAverages?lesson={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStudentsPointAveragesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStudentsPointAveragesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getStudentsPointAveragesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Per-student point averages for one virtual class: id 22 gives
     * <root>/PointGrades/StudentsAverages?virtualClass=22.
     */
    @Override
    public RestAverageGrades.Reply.List getStudentsPointAveragesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/StudentsAverages?virtualClass={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getStudentsPointAveragesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getStudentsPointAveragesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getStudentsPointAveragesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Per-category point averages for one lesson, from
     * <root>/PointGrades/CategoriesAverages?lesson={id}.
     */
    @Override
    public RestAverageGrades.Reply.List getCategoriesPointAveragesForLesson(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/CategoriesAverages?lesson={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getCategoriesPointAveragesForLessonNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCategoriesPointAveragesForLessonNestedRuntimeException);
                return null;
            } else {
                throw getCategoriesPointAveragesForLessonNestedRuntimeException;
            }
        }
    }

    /**
     * Per-category point averages for one virtual class: id 23 gives
     * <root>/PointGrades/CategoriesAverages?virtualClass=23. This is the last of the eight
     * averages readers.
     */
    @Override
    public RestAverageGrades.Reply.List getCategoriesPointAveragesForVirtualClass(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/CategoriesAverages?virtualClass={id}", HttpMethod.GET, httpEntity, RestAverageGrades.Reply.List.class, urlVariables).getBody();
        } catch (NestedRuntimeException getCategoriesPointAveragesForVirtualClassNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(getCategoriesPointAveragesForVirtualClassNestedRuntimeException);
                return null;
            } else {
                throw getCategoriesPointAveragesForVirtualClassNestedRuntimeException;
            }
        }
    }

    /**
     * Creates an attendance by POSTing bmc to <root>/Attendances. This overload has no id, while
     * the one taking attendanceId sends a PUT to Attendances/{id}, so picking the overload picks
     * create or update. The parameter is the general BaseModelClass, so the compiler does not
     * check which model is passed.
     */
    @Override
    public Attendances.Reply.SaveReply sendAttendance(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // Only Accept is set, so Content-Type comes from the converter that writes bmc, which
            // is Jackson, first in the list. A null bmc makes an entity with no body.
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            // exchange is used rather than a post helper so that one call style covers every
            // method and the decoded SaveReply is returned.
            return restTemplate.exchange(rootUrl+"/Attendances", HttpMethod.POST, httpEntity, Attendances.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendAttendanceNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendAttendanceNestedRuntimeException);
                return null;
            } else {
                throw sendAttendanceNestedRuntimeException;
            }
        }
    }

    /**
     * Creates a realization with POST <root>/Realizations into Realizations.Reply.SaveReply. Its
     * update twin takes a String realizationId and targets Realizations/{id}.
     */
    @Override
    public Realizations.Reply.SaveReply sendRealization(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Realizations", HttpMethod.POST, httpEntity, Realizations.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendRealizationNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendRealizationNestedRuntimeException);
                return null;
            } else {
                throw sendRealizationNestedRuntimeException;
            }
        }
    }

    /**
     * POSTs bmc to <root>/Realizations/ThematicTeaching and decodes the same
     * Realizations.Reply.SaveReply class as sendRealization, so only the path separates a block
     * realization from a single one.
     */
    @Override
    public Realizations.Reply.SaveReply sendBlockRealization(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Realizations/ThematicTeaching", HttpMethod.POST, httpEntity, Realizations.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendBlockRealizationNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBlockRealizationNestedRuntimeException);
                return null;
            } else {
                throw sendBlockRealizationNestedRuntimeException;
            }
        }
    }

    /**
     * Creates homework with POST <root>/HomeWorks into RestHomeWorks.Reply.SaveReply. The update
     * overload takes a long homeWorkId.
     */
    @Override
    public RestHomeWorks.Reply.SaveReply sendHomeWork(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/HomeWorks", HttpMethod.POST, httpEntity, RestHomeWorks.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendHomeWorkNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendHomeWorkNestedRuntimeException);
                return null;
            } else {
                throw sendHomeWorkNestedRuntimeException;
            }
        }
    }

    /**
     * Creates a homework assignment with POST <root>/HomeWorkAssignments into
     * RestHomeWorkAssignments.Reply.SaveReply. The update and delete twins use
     * HomeWorkAssignments/{id}.
     */
    @Override
    public RestHomeWorkAssignments.Reply.SaveReply sendHomeWorkAssignment(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/HomeWorkAssignments", HttpMethod.POST, httpEntity, RestHomeWorkAssignments.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendHomeWorkAssignmentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendHomeWorkAssignmentNestedRuntimeException);
                return null;
            } else {
                throw sendHomeWorkAssignmentNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/Grades to create a standard grade, decoded into RestGrades.Reply.SaveReply. The
     * PUT overload adds a long before bmc and targets Grades/{id}.
     */
    @Override
    public RestGrades.Reply.SaveReply sendStandardGrade(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades", HttpMethod.POST, httpEntity, RestGrades.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendStandardGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendStandardGradeNestedRuntimeException);
                return null;
            } else {
                throw sendStandardGradeNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/Grades/Comments to create a grade comment. The same path plus /{id} is used to
     * update and delete it.
     */
    @Override
    public RestGrades.Comments.Reply.SaveReply sendStandardGradeComment(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades/Comments", HttpMethod.POST, httpEntity, RestGrades.Comments.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendStandardGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendStandardGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw sendStandardGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/Grades/Categories to create a category, the write side of
     * getAllStandardGradeCategories.
     */
    @Override
    public RestGrades.Categories.Reply.SaveReply sendStandardGradeCategory(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Grades/Categories", HttpMethod.POST, httpEntity, RestGrades.Categories.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendStandardGradeCategoryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendStandardGradeCategoryNestedRuntimeException);
                return null;
            } else {
                throw sendStandardGradeCategoryNestedRuntimeException;
            }
        }
    }

    /**
     * POST to <root>/DescriptiveTextGrades, without the trailing slash that the unfiltered reader
     * uses.
     */
    @Override
    public RestDescriptiveTextGrades.Reply.SaveReply sendDescriptiveTextGrade(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades", HttpMethod.POST, httpEntity, RestDescriptiveTextGrades.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendDescriptiveTextGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendDescriptiveTextGradeNestedRuntimeException);
                return null;
            } else {
                throw sendDescriptiveTextGradeNestedRuntimeException;
            }
        }
    }

    /**
     * POST to <root>/DescriptiveGrades, also without the trailing slash that
     * getAllDescriptiveGrades uses.
     */
    @Override
    public RestDescriptiveGrades.Reply.SaveReply sendDescriptiveGrade(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades", HttpMethod.POST, httpEntity, RestDescriptiveGrades.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendDescriptiveGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendDescriptiveGradeNestedRuntimeException);
                return null;
            } else {
                throw sendDescriptiveGradeNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/DescriptiveGrades/Comments, decoded into
     * RestDescriptiveGrades.Comment.Reply.SaveReply.
     */
    @Override
    public RestDescriptiveGrades.Comment.Reply.SaveReply sendDescriptiveGradeComment(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Comments", HttpMethod.POST, httpEntity, RestDescriptiveGrades.Comment.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendDescriptiveGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendDescriptiveGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw sendDescriptiveGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/PointGrades/Categories to create a point grade category, decoded into
     * RestPointGrades.Categories.Reply.SaveReply.
     */
    @Override
    public RestPointGrades.Categories.Reply.SaveReply sendPointGradeCategory(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories", HttpMethod.POST, httpEntity, RestPointGrades.Categories.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendPointGradeCategoryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendPointGradeCategoryNestedRuntimeException);
                return null;
            } else {
                throw sendPointGradeCategoryNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/PointGrades to create a point grade, decoded into
     * RestPointGrades.Reply.SaveReply.
     */
    @Override
    public RestPointGrades.Reply.SaveReply sendPointGrade(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades", HttpMethod.POST, httpEntity, RestPointGrades.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendPointGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendPointGradeNestedRuntimeException);
                return null;
            } else {
                throw sendPointGradeNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/PointGrades/Comments to create a point grade comment.
     */
    @Override
    public RestPointGrades.Comments.Reply.SaveReply sendPointGradeComment(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/PointGrades/Comments", HttpMethod.POST, httpEntity, RestPointGrades.Comments.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendPointGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendPointGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw sendPointGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/TextGrades to create a text grade, decoded into RestTextGrades.Reply.SaveReply.
     */
    @Override
    public RestTextGrades.Reply.SaveReply sendTextGrade(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/TextGrades", HttpMethod.POST, httpEntity, RestTextGrades.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendTextGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendTextGradeNestedRuntimeException);
                return null;
            } else {
                throw sendTextGradeNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/BehaviourGrades/Points/Comments. Its update and delete twins take a String id,
     * unlike most writers here.
     */
    @Override
    public RestBehaviourGrades.Points.Comments.Reply.SaveReply sendBehaviourGradePointComments(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/Comments", HttpMethod.POST, httpEntity, RestBehaviourGrades.Points.Comments.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendBehaviourGradePointCommentsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBehaviourGradePointCommentsNestedRuntimeException);
                return null;
            } else {
                throw sendBehaviourGradePointCommentsNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/BehaviourGrades/Points to create behaviour points. Update and delete take a
     * String id.
     */
    @Override
    public RestBehaviourGrades.Points.Reply.SaveReply sendBehaviourGradePoints(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points", HttpMethod.POST, httpEntity, RestBehaviourGrades.Points.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendBehaviourGradePointsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBehaviourGradePointsNestedRuntimeException);
                return null;
            } else {
                throw sendBehaviourGradePointsNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/BehaviourGrades to create behaviour grades. Update and delete for this path take
     * long ids.
     */
    @Override
    public RestBehaviourGrades.Reply.SaveReply sendBehaviourGrades(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades", HttpMethod.POST, httpEntity, RestBehaviourGrades.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendBehaviourGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBehaviourGradesNestedRuntimeException);
                return null;
            } else {
                throw sendBehaviourGradesNestedRuntimeException;
            }
        }
    }

    /**
     * POST <root>/Notes to create a note. The PUT overload takes a long named note.
     */
    @Override
    public RestNotes.Reply.SaveReply sendNote(BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Notes", HttpMethod.POST, httpEntity, RestNotes.Reply.SaveReply.class).getBody();
        } catch (NestedRuntimeException sendNoteNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendNoteNestedRuntimeException);
                return null;
            } else {
                throw sendNoteNestedRuntimeException;
            }
        }
    }

    /**
     * Posts an ErrorLog, not a BaseModelClass, to <root>/Log and decodes RestLogErrorCode directly
     * rather than a SaveReply. It is the only POST here with no PUT or DELETE partner, and its
     * failures go through the same handler as every other request.
     */
    @Override
    public RestLogErrorCode sendLog(ErrorLog bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            // The entity is typed to ErrorLog, and Jackson serialises it like the BaseModelClass
            // bodies.
            HttpEntity<?> httpEntity = new HttpEntity<ErrorLog>(bmc, httpHeaders);
            return restTemplate.exchange(rootUrl+"/Log", HttpMethod.POST, httpEntity, RestLogErrorCode.class).getBody();
        } catch (NestedRuntimeException sendLogNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendLogNestedRuntimeException);
                return null;
            } else {
                throw sendLogNestedRuntimeException;
            }
        }
    }

    /**
     * Updates an existing attendance with PUT <root>/Attendances/{id}, sending bmc as the body.
     * attendanceId is a String used as given: ABC gives <root>/Attendances/ABC.
     */
    @Override
    public Attendances.Reply.SaveReply sendAttendance(String attendanceId, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            // The map key is id while the parameter is attendanceId. Only the key has to match the
            // placeholder.
            urlVariables.put("id", attendanceId);
            // exchange with HttpMethod.PUT returns the reply body, which a plain put call would
            // not.
            return restTemplate.exchange(rootUrl+"/Attendances/{id}", HttpMethod.PUT, httpEntity, Attendances.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendAttendanceNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendAttendanceNestedRuntimeException);
                return null;
            } else {
                throw sendAttendanceNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/Realizations/{id}. realizationId is a String, while the realization readers that
     * filter by lesson or virtual class take long ids.
     */
    @Override
    public Realizations.Reply.SaveReply sendRealization(String realizationId, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", realizationId);
            return restTemplate.exchange(rootUrl+"/Realizations/{id}", HttpMethod.PUT, httpEntity, Realizations.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendRealizationNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendRealizationNestedRuntimeException);
                return null;
            } else {
                throw sendRealizationNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/Realizations/ThematicTeaching/{id}, the update partner of the bmc-only
     * sendBlockRealization.
     */
    @Override
    public Realizations.Reply.SaveReply sendBlockRealization(String realizationId, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", realizationId);
            return restTemplate.exchange(rootUrl+"/Realizations/ThematicTeaching/{id}", HttpMethod.PUT, httpEntity, Realizations.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendBlockRealizationNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBlockRealizationNestedRuntimeException);
                return null;
            } else {
                throw sendBlockRealizationNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/HomeWorks/{id}: homeWorkId 44 gives <root>/HomeWorks/44.
     */
    @Override
    public RestHomeWorks.Reply.SaveReply sendHomeWork(long homeWorkId, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", homeWorkId);
            return restTemplate.exchange(rootUrl+"/HomeWorks/{id}", HttpMethod.PUT, httpEntity, RestHomeWorks.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendHomeWorkNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendHomeWorkNestedRuntimeException);
                return null;
            } else {
                throw sendHomeWorkNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/HomeWorkAssignments/{id}. The id parameter is named homeWorkId but is placed into
     * the assignment path, so 44 gives <root>/HomeWorkAssignments/44.
     */
    @Override
    public RestHomeWorkAssignments.Reply.SaveReply sendHomeWorkAssignment(long homeWorkId, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", homeWorkId);
            return restTemplate.exchange(rootUrl+"/HomeWorkAssignments/{id}", HttpMethod.PUT, httpEntity, RestHomeWorkAssignments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendHomeWorkAssignmentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendHomeWorkAssignmentNestedRuntimeException);
                return null;
            } else {
                throw sendHomeWorkAssignmentNestedRuntimeException;
            }
        }
    }

    /**
     * Updates a grade with PUT <root>/Grades/{id}. The argument named vcId is used only as the
     * {id} path segment: vcId 50 gives <root>/Grades/50.
     */
    @Override
    public RestGrades.Reply.SaveReply sendStandardGrade(long vcId, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", vcId);
            return restTemplate.exchange(rootUrl+"/Grades/{id}", HttpMethod.PUT, httpEntity, RestGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendStandardGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendStandardGradeNestedRuntimeException);
                return null;
            } else {
                throw sendStandardGradeNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/Grades/Comments/{id}: id 9 gives <root>/Grades/Comments/9, decoded into the same
     * SaveReply class as the create call.
     */
    @Override
    public RestGrades.Comments.Reply.SaveReply sendStandardGradeComment(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Comments/{id}", HttpMethod.PUT, httpEntity, RestGrades.Comments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendStandardGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendStandardGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw sendStandardGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/Grades/Categories/{id}: id 3 gives <root>/Grades/Categories/3.
     */
    @Override
    public RestGrades.Categories.Reply.SaveReply sendStandardGradeCategory(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Categories/{id}", HttpMethod.PUT, httpEntity, RestGrades.Categories.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendStandardGradeCategoryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendStandardGradeCategoryNestedRuntimeException);
                return null;
            } else {
                throw sendStandardGradeCategoryNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/DescriptiveTextGrades/{id}, with no trailing slash before the id: id 12 gives
     * <root>/DescriptiveTextGrades/12.
     */
    @Override
    public RestDescriptiveTextGrades.Reply.SaveReply sendDescriptiveTextGrade(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades/{id}", HttpMethod.PUT, httpEntity, RestDescriptiveTextGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendDescriptiveTextGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendDescriptiveTextGradeNestedRuntimeException);
                return null;
            } else {
                throw sendDescriptiveTextGradeNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/DescriptiveGrades/{id}: id 12 gives <root>/DescriptiveGrades/12.
     */
    @Override
    public RestDescriptiveGrades.Reply.SaveReply sendDescriptiveGrade(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/{id}", HttpMethod.PUT, httpEntity, RestDescriptiveGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendDescriptiveGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendDescriptiveGradeNestedRuntimeException);
                return null;
            } else {
                throw sendDescriptiveGradeNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/DescriptiveGrades/Comments/{id}, decoded into
     * RestDescriptiveGrades.Comment.Reply.SaveReply like the create call.
     */
    @Override
    public RestDescriptiveGrades.Comment.Reply.SaveReply sendDescriptiveGradeComment(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Comments/{id}", HttpMethod.PUT, httpEntity, RestDescriptiveGrades.Comment.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendDescriptiveGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendDescriptiveGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw sendDescriptiveGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/PointGrades/Categories/{id}: id 6 gives <root>/PointGrades/Categories/6.
     */
    @Override
    public RestPointGrades.Categories.Reply.SaveReply sendPointGradeCategory(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories/{id}", HttpMethod.PUT, httpEntity, RestPointGrades.Categories.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendPointGradeCategoryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendPointGradeCategoryNestedRuntimeException);
                return null;
            } else {
                throw sendPointGradeCategoryNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/PointGrades/{id}: id 30 gives <root>/PointGrades/30.
     */
    @Override
    public RestPointGrades.Reply.SaveReply sendPointGrade(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/{id}", HttpMethod.PUT, httpEntity, RestPointGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendPointGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendPointGradeNestedRuntimeException);
                return null;
            } else {
                throw sendPointGradeNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/PointGrades/Comments/{id}: id 2 gives <root>/PointGrades/Comments/2.
     */
    @Override
    public RestPointGrades.Comments.Reply.SaveReply sendPointGradeComment(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/Comments/{id}", HttpMethod.PUT, httpEntity, RestPointGrades.Comments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendPointGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendPointGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw sendPointGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/TextGrades/{id}: id 11 gives <root>/TextGrades/11.
     */
    @Override
    public RestTextGrades.Reply.SaveReply sendTextGrade(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/TextGrades/{id}", HttpMethod.PUT, httpEntity, RestTextGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendTextGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendTextGradeNestedRuntimeException);
                return null;
            } else {
                throw sendTextGradeNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/BehaviourGrades/Points/Comments/{id}. The id is a String, so it is expanded into
     * the path as given rather than from a number.
     */
    @Override
    public RestBehaviourGrades.Points.Comments.Reply.SaveReply sendBehaviourGradePointComments(String id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/Comments/{id}", HttpMethod.PUT, httpEntity, RestBehaviourGrades.Points.Comments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendBehaviourGradePointCommentsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBehaviourGradePointCommentsNestedRuntimeException);
                return null;
            } else {
                throw sendBehaviourGradePointCommentsNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/BehaviourGrades/Points/{id}, also with a String id used as given.
     */
    @Override
    public RestBehaviourGrades.Points.Reply.SaveReply sendBehaviourGradePoints(String id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/{id}", HttpMethod.PUT, httpEntity, RestBehaviourGrades.Points.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendBehaviourGradePointsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBehaviourGradePointsNestedRuntimeException);
                return null;
            } else {
                throw sendBehaviourGradePointsNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/BehaviourGrades/{id} with a long id: 17 gives <root>/BehaviourGrades/17.
     */
    @Override
    public RestBehaviourGrades.Reply.SaveReply sendBehaviourGrades(long id, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/{id}", HttpMethod.PUT, httpEntity, RestBehaviourGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendBehaviourGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendBehaviourGradesNestedRuntimeException);
                return null;
            } else {
                throw sendBehaviourGradesNestedRuntimeException;
            }
        }
    }

    /**
     * PUT <root>/Notes/{id}. The long parameter named note fills the placeholder, so 5 gives
     * <root>/Notes/5.
     */
    @Override
    public RestNotes.Reply.SaveReply sendNote(long note, BaseModelClass bmc) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<BaseModelClass>(bmc, httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", note);
            return restTemplate.exchange(rootUrl+"/Notes/{id}", HttpMethod.PUT, httpEntity, RestNotes.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException sendNoteNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(sendNoteNestedRuntimeException);
                return null;
            } else {
                throw sendNoteNestedRuntimeException;
            }
        }
    }

    /**
     * Deletes one attendance with DELETE <root>/Attendances/{id}. The entity carries only the
     * Accept header, and the reply is decoded into the same SaveReply class the create and update
     * calls use.
     */
    @Override
    public Attendances.Reply.SaveReply deleteAttendance(String attendanceToDeleteId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", attendanceToDeleteId);
            // exchange with HttpMethod.DELETE returns the decoded reply, which a plain delete call
            // would not.
            return restTemplate.exchange(rootUrl+"/Attendances/{id}", HttpMethod.DELETE, httpEntity, Attendances.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteAttendanceNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteAttendanceNestedRuntimeException);
                return null;
            } else {
                throw deleteAttendanceNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/Realizations/{id} with a String id, matching the String id of the realization
     * update.
     */
    @Override
    public Realizations.Reply.SaveReply deleteRealization(String realizationId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", realizationId);
            return restTemplate.exchange(rootUrl+"/Realizations/{id}", HttpMethod.DELETE, httpEntity, Realizations.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteRealizationNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteRealizationNestedRuntimeException);
                return null;
            } else {
                throw deleteRealizationNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/Realizations/ThematicTeaching/{id}, removing a block realization by its String
     * id.
     */
    @Override
    public Realizations.Reply.SaveReply deleteBlockRealization(String blockRealizationId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", blockRealizationId);
            return restTemplate.exchange(rootUrl+"/Realizations/ThematicTeaching/{id}", HttpMethod.DELETE, httpEntity, Realizations.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteBlockRealizationNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteBlockRealizationNestedRuntimeException);
                return null;
            } else {
                throw deleteBlockRealizationNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/HomeWorks/{id}: homeWorkId 44 gives <root>/HomeWorks/44.
     */
    @Override
    public RestHomeWorks.Reply.SaveReply deleteHomeWork(long homeWorkId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", homeWorkId);
            return restTemplate.exchange(rootUrl+"/HomeWorks/{id}", HttpMethod.DELETE, httpEntity, RestHomeWorks.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteHomeWorkNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteHomeWorkNestedRuntimeException);
                return null;
            } else {
                throw deleteHomeWorkNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/HomeWorkAssignments/{id}: homeWorkAssignmentId 44 gives
     * <root>/HomeWorkAssignments/44.
     */
    @Override
    public RestHomeWorkAssignments.Reply.SaveReply deleteHomeWorkAssignment(long homeWorkAssignmentId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", homeWorkAssignmentId);
            return restTemplate.exchange(rootUrl+"/HomeWorkAssignments/{id}", HttpMethod.DELETE, httpEntity, RestHomeWorkAssignments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteHomeWorkAssignmentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteHomeWorkAssignmentNestedRuntimeException);
                return null;
            } else {
                throw deleteHomeWorkAssignmentNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/Grades/{id}: standardGradeId 50 gives <root>/Grades/50.
     */
    @Override
    public RestGrades.Reply.SaveReply deleteStandardGrade(long standardGradeId) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", standardGradeId);
            return restTemplate.exchange(rootUrl+"/Grades/{id}", HttpMethod.DELETE, httpEntity, RestGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteStandardGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteStandardGradeNestedRuntimeException);
                return null;
            } else {
                throw deleteStandardGradeNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/Grades/Comments/{id}, decoded into RestGrades.Comments.Reply.SaveReply.
     */
    @Override
    public RestGrades.Comments.Reply.SaveReply deleteStandardGradeComment(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Comments/{id}", HttpMethod.DELETE, httpEntity, RestGrades.Comments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteStandardGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteStandardGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw deleteStandardGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/Grades/Categories/{id}: id 3 gives <root>/Grades/Categories/3.
     */
    @Override
    public RestGrades.Categories.Reply.SaveReply deleteStandardGradeCategory(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Grades/Categories/{id}", HttpMethod.DELETE, httpEntity, RestGrades.Categories.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteStandardGradeCategoryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteStandardGradeCategoryNestedRuntimeException);
                return null;
            } else {
                throw deleteStandardGradeCategoryNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/DescriptiveTextGrades/{id}: id 12 gives <root>/DescriptiveTextGrades/12.
     */
    @Override
    public RestDescriptiveTextGrades.Reply.SaveReply deleteDescriptiveTextGrade(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveTextGrades/{id}", HttpMethod.DELETE, httpEntity, RestDescriptiveTextGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteDescriptiveTextGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteDescriptiveTextGradeNestedRuntimeException);
                return null;
            } else {
                throw deleteDescriptiveTextGradeNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/DescriptiveGrades/{id}: id 12 gives <root>/DescriptiveGrades/12.
     */
    @Override
    public RestDescriptiveGrades.Reply.SaveReply deleteDescriptiveGrade(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/{id}", HttpMethod.DELETE, httpEntity, RestDescriptiveGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteDescriptiveGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteDescriptiveGradeNestedRuntimeException);
                return null;
            } else {
                throw deleteDescriptiveGradeNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/DescriptiveGrades/Comments/{id}, decoded into
     * RestDescriptiveGrades.Comment.Reply.SaveReply.
     */
    @Override
    public RestDescriptiveGrades.Comment.Reply.SaveReply deleteDescriptiveGradeComment(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/DescriptiveGrades/Comments/{id}", HttpMethod.DELETE, httpEntity, RestDescriptiveGrades.Comment.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteDescriptiveGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteDescriptiveGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw deleteDescriptiveGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/PointGrades/Categories/{id}: id 6 gives <root>/PointGrades/Categories/6.
     */
    @Override
    public RestPointGrades.Categories.Reply.SaveReply deletePointGradeCategory(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/Categories/{id}", HttpMethod.DELETE, httpEntity, RestPointGrades.Categories.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deletePointGradeCategoryNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deletePointGradeCategoryNestedRuntimeException);
                return null;
            } else {
                throw deletePointGradeCategoryNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/PointGrades/{id}: id 30 gives <root>/PointGrades/30.
     */
    @Override
    public RestPointGrades.Reply.SaveReply deletePointGrade(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/{id}", HttpMethod.DELETE, httpEntity, RestPointGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deletePointGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deletePointGradeNestedRuntimeException);
                return null;
            } else {
                throw deletePointGradeNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/PointGrades/Comments/{id}: id 2 gives <root>/PointGrades/Comments/2.
     */
    @Override
    public RestPointGrades.Comments.Reply.SaveReply deletePointGradeComment(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/PointGrades/Comments/{id}", HttpMethod.DELETE, httpEntity, RestPointGrades.Comments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deletePointGradeCommentNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deletePointGradeCommentNestedRuntimeException);
                return null;
            } else {
                throw deletePointGradeCommentNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/TextGrades/{id}: id 11 gives <root>/TextGrades/11.
     */
    @Override
    public RestTextGrades.Reply.SaveReply deleteTextGrade(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/TextGrades/{id}", HttpMethod.DELETE, httpEntity, RestTextGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteTextGradeNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteTextGradeNestedRuntimeException);
                return null;
            } else {
                throw deleteTextGradeNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/BehaviourGrades/Points/Comments/{id} with a String id, like the update for the
     * same path.
     */
    @Override
    public RestBehaviourGrades.Points.Comments.Reply.SaveReply deleteBehaviourGradePointComments(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/Comments/{id}", HttpMethod.DELETE, httpEntity, RestBehaviourGrades.Points.Comments.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteBehaviourGradePointCommentsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteBehaviourGradePointCommentsNestedRuntimeException);
                return null;
            } else {
                throw deleteBehaviourGradePointCommentsNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/BehaviourGrades/Points/{id} with a String id, like the update for the same
     * path.
     */
    @Override
    public RestBehaviourGrades.Points.Reply.SaveReply deleteBehaviourGradePoints(String id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/Points/{id}", HttpMethod.DELETE, httpEntity, RestBehaviourGrades.Points.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteBehaviourGradePointsNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteBehaviourGradePointsNestedRuntimeException);
                return null;
            } else {
                throw deleteBehaviourGradePointsNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/BehaviourGrades/{id} with a long id: 17 gives <root>/BehaviourGrades/17.
     */
    @Override
    public RestBehaviourGrades.Reply.SaveReply deleteBehaviourGrades(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/BehaviourGrades/{id}", HttpMethod.DELETE, httpEntity, RestBehaviourGrades.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteBehaviourGradesNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteBehaviourGradesNestedRuntimeException);
                return null;
            } else {
                throw deleteBehaviourGradesNestedRuntimeException;
            }
        }
    }

    /**
     * DELETE <root>/Notes/{id}: id 5 gives <root>/Notes/5. This is the last of the delete methods,
     * each of which mirrors a PUT on the same path.
     */
    @Override
    public RestNotes.Reply.SaveReply deleteNote(long id) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
            HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
            Map<String, Object> urlVariables = new HashMap<String, Object>();
            urlVariables.put("id", id);
            return restTemplate.exchange(rootUrl+"/Notes/{id}", HttpMethod.DELETE, httpEntity, RestNotes.Reply.SaveReply.class, urlVariables).getBody();
        } catch (NestedRuntimeException deleteNoteNestedRuntimeException) {
            RestErrorHandler handler = restErrorHandler;
            if (handler!= null) {
                handler.onRestClientExceptionThrown(deleteNoteNestedRuntimeException);
                return null;
            } else {
                throw deleteNoteNestedRuntimeException;
            }
        }
    }

}
