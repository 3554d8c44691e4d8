/*
 * Reads a JSON release feed from a URL or a local file, and takes the Cultivation entry's latest
 * version, download link and official build hashes. It records one update check and one build
 * check in CultivationAPI. The build check hashes the given jar with SHA-256 and looks the hash up
 * in that list. Both checks are recorded even when the feed cannot be read, with no latest version
 * and an UNKNOWN build status.
 */
package plugin.siren.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import plugin.siren.API.BuildCheck;
import plugin.siren.API.BuildStatus;
import plugin.siren.API.CultivationAPI;
import plugin.siren.API.UpdateCheck;
import plugin.siren.Cultivation;

/**
 * Reads the release feed and records Cultivation's update and build checks in {@link CultivationAPI}.
 */
public final class UpdateChecker {

    private static final String MOD_ID = "Cultivation";

    private UpdateChecker() {
    }

    /** Checks {@code currentVersion} against the feed (a URL or a file path) and the build at {@code file}. */
    public static void check(@Nonnull String currentVersion, @Nonnull String feed, @Nullable Path file) {
        String latest = null;
        String download = null;
        Set<String> officialBuilds = Set.of();
        try (InputStream in = open(feed)) {
            JsonObject entry = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject(MOD_ID);
            latest = entry.get("Latest").getAsString();
            download = entry.has("Download") ? entry.get("Download").getAsString() : null;
            // Without an Official-Builds list the set stays empty, which makes the build status
            // UNKNOWN.
            if (entry.has("Official-Builds")) {
                officialBuilds = new HashSet<>();
                for (JsonElement build : entry.getAsJsonArray("Official-Builds")) {
                    // Lowercased to match the lowercase hex that HexFormat produces.
                    officialBuilds.add(build.getAsString().toLowerCase(Locale.ROOT));
                }
            }
        } catch (IOException | RuntimeException e) {
            latest = null;
            download = null;
            officialBuilds = Set.of();
            Cultivation.LOGGER.atWarning().withCause(e).log("Could not read the release feed at " + feed);
        }
        CultivationAPI.addUpdateCheck(new UpdateCheck(MOD_ID, currentVersion, latest, download));
        CultivationAPI.addBuildCheck(new BuildCheck(MOD_ID, buildStatus(officialBuilds, file)));
    }

    @Nonnull
    private static InputStream open(@Nonnull String feed) throws IOException {
        // Anything containing "://" is opened as a URL, anything else as a file path.
        return feed.contains("://") ? URI.create(feed).toURL().openStream() : Files.newInputStream(Path.of(feed));
    }

    @Nonnull
    private static BuildStatus buildStatus(@Nonnull Set<String> officialBuilds, @Nullable Path file) {
        // No hash list, no file, a directory or a non-jar name cannot be judged.
        if (officialBuilds.isEmpty() || file == null || !Files.isRegularFile(file)
                || !file.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar")) {
            return BuildStatus.UNKNOWN;
        }
        try {
            // Hashes the whole file's bytes; a read failure also yields UNKNOWN.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file));
            return officialBuilds.contains(HexFormat.of().formatHex(hash)) ? BuildStatus.OFFICIAL : BuildStatus.UNOFFICIAL;
        } catch (IOException | NoSuchAlgorithmException e) {
            return BuildStatus.UNKNOWN;
        }
    }
}
