/*
 * Writes a claim as a plain-text report and packs files into a zip under the export root.
 * writeReportFile opens the report and passes the writer to writeReportBody. That method calls
 * writeRoleSection for drivers, opponents and witnesses, and writeRoleSection calls
 * writePersonDetails for each matching person. Every helper returns the same BufferedWriter it
 * received, which writeReportFile closes at the end. Write errors are caught inside the helpers,
 * so a failure only cuts the text short. createZipArchive stands alone: it zips whatever list it
 * is given, such as the output of collectAttachmentFiles.
 */
package com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.utils;

import android.content.Context;

import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.Role;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.StringResources;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Claim;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Person;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.Photo;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management_impl.models.VoiceMemo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ReportExporter {
    /**
     * Serves both as the BufferedInputStream size and as the chunk length copied into each zip
     * entry.
     */
    private static final int bufferSize = 2048;

    public static final String SEPARATOR = ": ";
    public static final String DIVIDER = "####################";

    private static final String dateFormat = "dd.MM.yy";
    private static final String timeFormat = "HH:mm";
    public static final String fileTimestampFormat = "yyyy-MM-dd_HH-mm";

    /**
     * Every line break in the report is CRLF.
     */
    private static String newline = "\r\n";

    private ReportExporter() {
    }

    /**
     * Zips the given files under the export root, named from the claim title and the current
     * date/time. Does nothing and returns null when the export root is unavailable.
     *
     * @return the zip file path, or null if it could not be created
     */
    public static String createZipArchive(final Context appContext,
                                          final String claimTitle,
                                          final List<File> files) {
        // Runs of hyphens left by sanitizing are collapsed. For example "Crash on A1 / Main"
        // becomes "Crash-on-A1---Main", which then becomes "Crash-on-A1-Main".
        final String resolvedTitle = ClaimFiles.sanitizeFileName(claimTitle).replaceAll("-{2,}", "-").trim();

        String zipPath = null;

        String exportDir = ClaimFiles.getExportRootPath(appContext);
        SimpleDateFormat dateFormat = new SimpleDateFormat(ReportExporter.fileTimestampFormat);

        if (exportDir != null) {
            // The name ends in a timestamp to the minute. A second export of the same title within
            // the same minute reuses the path, and FileOutputStream overwrites the earlier zip.
            zipPath = exportDir + File.separator + resolvedTitle + "_" +
                    dateFormat.format(new Date()) + ".zip";

            // The set removes File objects with equal paths, so the zip order does not follow the
            // input list.
            HashSet<File> noDuplicates = new HashSet<>(files);
            List<File> filesToZip = new ArrayList<>();
            filesToZip.addAll(noDuplicates);
            try {
                ZipOutputStream out
                        = new ZipOutputStream(new BufferedOutputStream
                        (new FileOutputStream(zipPath)));

                byte[] data = new byte[bufferSize];

                for (int i = 0; i < filesToZip.size(); i++) {
                    FileInputStream fiStream = new FileInputStream(filesToZip.get(i));
                    BufferedInputStream origin =
                            new BufferedInputStream(fiStream, bufferSize);

                    // Entries are named by file name only. Two different files that share a name
                    // make putNextEntry throw, which ends the whole archive with a null result.
                    ZipEntry entry = new ZipEntry(filesToZip.get(i).getName());
                    out.putNextEntry(entry);
                    int count;

                    // Copies the file in chunks of up to bufferSize bytes until read returns -1 at
                    // end of file.
                    while ((count = origin.read(data, 0, bufferSize)) != -1) {
                        out.write(data, 0, count);
                    }
                    out.closeEntry();
                    origin.close();
                }

                out.close();
            } catch (Exception e) {
                // Any failure, such as an input file that cannot be opened, makes the method
                // return null instead of a path.
                zipPath = null;
            }
        }

        return zipPath;
    }

    /**
     * Gathers all photo and voice memo files attached to the claim.
     */
    public static List<File> collectAttachmentFiles(final Claim claim) {
        // Photos are added before voice memos. Entries with a null filename, or whose file no
        // longer exists on disk, are skipped without notice.
        List<File> attachmentFiles = new ArrayList<>();

        for (Photo photo : claim.getPhotos()) {
            if (photo.getFilename() != null) {
                File photoFile = new File(photo.getFilename());
                if (photoFile.exists()) {
                    attachmentFiles.add(photoFile);
                }
            }
        }

        for (VoiceMemo voiceMemo : claim.getVoiceMemos()) {
            if (voiceMemo.getFilename() != null) {
                File memoFile = new File(voiceMemo.getFilename());
                if (memoFile.exists()) {
                    attachmentFiles.add(memoFile);
                }
            }
        }

        return attachmentFiles;
    }

    public static File writeReportFile(final Context context, final Claim claim) {
        File report = null;
        FileWriter fileWriter;

        final String safeClaimTitle = ClaimFiles.sanitizeFileName(claim.getTitle());

        String exportDir = ClaimFiles.getExportRootPath(context);

        try {
            if (exportDir != null) {
                // The report is written to root/claim/claim.txt inside the claim folder. If that
                // folder does not exist, createNewFile throws IOException and the method returns
                // null.
                File file = new File(exportDir + File.separator + safeClaimTitle +
                        File.separator + safeClaimTitle + ".txt");

                // An existing report is deleted and recreated, so each export starts from an empty
                // file.
                if (file.exists()) {
                    file.delete();
                    file = new File(exportDir + File.separator + safeClaimTitle +
                                    File.separator + safeClaimTitle + ".txt");
                }

                file.createNewFile();

                if (file.exists()) {
                    fileWriter = new FileWriter(file.getAbsoluteFile(), false);
                    // writeReportBody returns the same writer it was given. Closing it here
                    // flushes the buffered text to the file.
                    writeReportBody(context, claim, new BufferedWriter(fileWriter)).close();
                }
                // The file is returned once the export root exists and file creation has not
                // thrown; whether any text was written is not checked.
                report = file;
            }
        } catch (IOException e) {
        }

        return report;
    }

    private static BufferedWriter writeReportBody(final Context context,
                                                  final Claim claim, BufferedWriter writer) {
        // The claim time is printed as the date, a comma, then a 24-hour time such as "14:05".
        SimpleDateFormat dtf = new SimpleDateFormat(ReportExporter.dateFormat);
        SimpleDateFormat ttf = new SimpleDateFormat(ReportExporter.timeFormat);

        try {
            writer.write(claim.getTitle());
            writer.write(newline);
            writer.write(newline);

            writer.write(context.getString(StringResources.claimReportOverviewTextInvolvedPersons));
            writer.write(newline);
            writer.write(DIVIDER);
            writer.write(newline);

            // Sections always appear in driver, opponent, witness order, whatever order the
            // persons are stored in.
            writer = writeRoleSection(context, claim, writer, Role.DRIVER);
            writer = writeRoleSection(context, claim, writer, Role.OPPONENT);
            writer = writeRoleSection(context, claim, writer, Role.WITNESS);

            writer.write(context.getString(StringResources.claimReportOverviewAddDate));
            writer.write(newline);
            writer.write(DIVIDER);
            writer.write(newline);
            writer.write(newline);

            // Date and time come from the same claim date, written once with each formatter.
            writer.write(dtf.format(claim.getClaimDate()) + ", " + ttf.format(claim.getClaimDate()));

            writer.write(newline);
            writer.write(newline);

            writer.write(context.getString(StringResources.claimReportOverviewButtonAddLocationFilled));
            writer.write(newline);
            writer.write(DIVIDER);
            writer.write(newline);
            writer.write(newline);
            writer.write(context.getString(StringResources.claimReportOverviewTextGPS) + SEPARATOR +
                    nullToEmpty(claim.getGpsCoordinates()));
            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonStreet) + SEPARATOR +
                    nullToEmpty(claim.getStreet()));
            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonHouseNumber) + SEPARATOR +
                    nullToEmpty(claim.getHouseNumber()));
            writer.write(newline);
            writer.write(context.getString(StringResources.claimLocationTextCrossRoad) + SEPARATOR +
                    nullToEmpty(claim.getCrossingStreet()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonPostalCode) + SEPARATOR +
                    nullToEmpty(claim.getZip()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonCity) + SEPARATOR +
                    nullToEmpty(claim.getCity()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonCountry) + SEPARATOR +
                    nullToEmpty(claim.getCountry()));

            writer.write(newline);
            writer.write(newline);

            // The circumstances section is written only when a description exists, and it ends
            // without a trailing line break.
            if (claim.getCourseDescription() != null) {
                writer.write(context.getString(StringResources.claimCircumstancesTextHead));
                writer.write(newline);
                writer.write(DIVIDER);
                writer.write(newline);
                writer.write(newline);
                writer.write(claim.getCourseDescription());
            }
        } catch (IOException e) {
        }

        return writer;
    }

    private static BufferedWriter writeRoleSection(final Context context,
                                                   final Claim claim,
                                                   BufferedWriter writer,
                                                   final Role role) {
        // Any other role gets an empty section title.
        String sectionTitle = role == Role.OPPONENT ? context.getString(StringResources.claimAccidentPhotosTextHeadOpponent) : role == Role.WITNESS ? context.getString(StringResources.claimWitnessTextTitle) : role == Role.DRIVER ? context.getString(StringResources.claimPhotosDriverFolderTemplate) : "";

        for (Person person : claim.getPersons()) {
            // A role with no matching persons writes nothing, not even its title. Two witnesses,
            // for example, produce two blocks that each carry their own title.
            if (person.getRole().equals(role.getRole())) {
                try {
                    writer.write(newline);
                    writer.write(newline);

                    writer.write(sectionTitle);
                    writer.write(newline);
                    writer.write(DIVIDER);
                    writer.write(newline);
                    writer.write(newline);
                    // When a policy holder is linked, that person is looked up among the claim's
                    // persons and written first. If no person matches the id, the lookup gives
                    // null and writePersonDetails writes nothing, because its catch absorbs the
                    // exception.
                    if (person.getInsuranceHolder() != null) {
                        Person holder = findPersonById(claim, person.getInsuranceHolder().getId());
                        writer = writePersonDetails(context, writer, holder);
                    } else if (role != Role.WITNESS) {
                        writer.write(context.getString(StringResources.editVehicleLabelInsuranceName) + SEPARATOR +
                                nullToEmpty(person.getInsurance()));
                        writer.write(newline);

                        writer.write(context.getString(StringResources.editVehicleLabelInsuranceMail) + SEPARATOR +
                                nullToEmpty(person.getInsuranceMail()));
                        writer.write(newline);
                        writer.write(context.getString(StringResources.editVehicleLabelInsuranceNumber) + SEPARATOR +
                                nullToEmpty(person.getInsuranceNumber()));
                        writer.write(newline);
                        writer.write(newline);
                    }

                    writer = writePersonDetails(context, writer, person);

                    // Drivers and opponents get the same three vehicle lines; witnesses get none.
                    if (person.getRole().equals(Role.DRIVER.getRole())) {
                        writer.write(context.getString(StringResources.changeVehicleTextLicenseplate) + SEPARATOR +
                                nullToEmpty(person.getCarLicensePlate()));

                        writer.write(newline);
                        writer.write(context.getString(StringResources.vehicleFallbackTableColumnModel) + SEPARATOR +
                                nullToEmpty(person.getCarModel()));

                        writer.write(newline);
                        writer.write(context.getString(StringResources.claimUserCarTextFIN) + SEPARATOR +
                                nullToEmpty(person.getFin()));

                        writer.write(newline);
                        writer.write(newline);

                    } else if (person.getRole().equals(Role.OPPONENT.getRole())) {
                        writer.write(context.getString(StringResources.changeVehicleTextLicenseplate) + SEPARATOR +
                                nullToEmpty(person.getCarLicensePlate()));
                        writer.write(newline);
                        writer.write(context.getString(StringResources.vehicleFallbackTableColumnModel) + SEPARATOR +
                                nullToEmpty(person.getCarModel()));
                        writer.write(newline);
                        writer.write(context.getString(StringResources.claimUserCarTextFIN) + SEPARATOR +
                                nullToEmpty(person.getFin()));
                        writer.write(newline);
                        writer.write(newline);
                    }
                } catch (Exception e) {
                }
            }
        }

        return writer;
    }

    private static BufferedWriter writePersonDetails(final Context context, BufferedWriter writer,
                                                     final Person person) {
        try {
            writer.write(context.getString(StringResources.claimCommonFirstName) + SEPARATOR + nullToEmpty(person.getFirstName()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonLastName) + SEPARATOR + nullToEmpty(person.getLastName()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonStreet) + SEPARATOR + nullToEmpty(person.getStreet()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonHouseNumber) + SEPARATOR + nullToEmpty(person.getHouseNumber()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonPostalCode) + SEPARATOR + nullToEmpty(person.getZip()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonCity) + SEPARATOR + nullToEmpty(person.getCity()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonCountry) + SEPARATOR + nullToEmpty(person.getCountry()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommontelephone) + SEPARATOR + nullToEmpty(person.getPhone()));

            writer.write(newline);
            writer.write(context.getString(StringResources.claimCommonMail) + SEPARATOR + nullToEmpty(person.getEmail()));
            writer.write(newline);
            writer.write(newline);

            // Insurance lines are added only for a person whose role is INSURANT, such as a holder
            // written through writeRoleSection.
            if (person.getRole().equals(Role.INSURANT.getRole())) {
                writer.write(context.getString(StringResources.editVehicleLabelInsuranceName) + SEPARATOR +
                        nullToEmpty(person.getInsurance()));
                writer.write(newline);

                writer.write(context.getString(StringResources.editVehicleLabelInsuranceMail) + SEPARATOR +
                        nullToEmpty(person.getInsuranceMail()));
                writer.write(newline);
                writer.write(context.getString(StringResources.editVehicleLabelInsuranceNumber) + SEPARATOR +
                        nullToEmpty(person.getInsuranceNumber()));
                writer.write(newline);
                writer.write(newline);
            }
        } catch (Exception e) {
        }

        return writer;
    }

    /**
     * Searches the list in order and returns the first person whose id matches, or null if none
     * does.
     */
    private static Person findPersonById(final Claim claim, final long id) {
        for (Person person : claim.getPersons()) {
            if (person.getId().longValue() == id) {
                return person;
            }
        }

        return null;
    }

    private static String nullToEmpty(final String value) {
        // Both null and "" become "", so missing fields print as a bare label followed by ": ".
        return value == null || value.isEmpty() ? "" : value;
    }
}
